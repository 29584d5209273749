package com.ng.ngrecorderfree;

import android.app.Application;
import android.content.Context;

/**
 * Each record is built from a recording's file name; the duration is filled in later.
 */
public class Record extends Application {

	public String _file_path;
	public String _phoneNumber;
	public String _name;
	public String _callType;
	public Boolean _isLocked;
	public String _duration;

	/**
	 * The text before the first space is taken as the phone number; a path with no space yields
	 * the whole path.
	 */
	public Record(String file_path, Context contex) {

		// Set the _file_path;

		_file_path = file_path;

		// Split the file name
		String[] splitte = file_path.split(" ");

		// Get Phone _phoneNumber.

		_phoneNumber = splitte[0];

		// Load the _name of Person..

		_name = Utilities.getContactName(_phoneNumber, contex);

		if (_name == "")
			_name = _phoneNumber;

		// Check if the Recording is locked.
		if (file_path.contains("Locked"))
			_isLocked = true;
		else
			_isLocked = false;

		// Get Call Type...

		_callType = Utilities.getCallType(file_path);

		_duration = "Loading...";

	}

}
