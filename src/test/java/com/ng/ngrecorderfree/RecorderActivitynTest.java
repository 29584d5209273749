package com.ng.ngrecorderfree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecorderActivitynTest {

	@Test
	public void launcherOpensMainScreenAndStartsTheCallService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(RecorderActivityn.class.getName(), launch.getComponent().getClassName());

		RecorderActivityn activity = Robolectric.buildActivity(RecorderActivityn.class, launch).setup().get();

		assertEquals("Push To Start Recording", ((Button) activity.findViewById(R.id.button1)).getText().toString());
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(CallStateListenerService.class.getName(), service.getComponent().getClassName());
	}
}
