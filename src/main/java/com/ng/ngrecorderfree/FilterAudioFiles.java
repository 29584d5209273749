/*
 * Filename filter that accepts a name based on a suffix test of it.
 */
package com.ng.ngrecorderfree;

import java.io.File;
import java.io.FilenameFilter;

public class FilterAudioFiles implements FilenameFilter {

	@Override
	public boolean accept(File dir, String filesname) {
		return (filesname.endsWith( ""));
	}
}
