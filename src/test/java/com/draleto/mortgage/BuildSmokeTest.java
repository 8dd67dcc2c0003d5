package com.draleto.mortgage;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildSmokeTest {
  @Test
  public void appNameComesFromResources() {
    Context c = RuntimeEnvironment.getApplication();
    assertEquals("房贷计算器", c.getString(com.lanvatro.mortgage.R.string.app_name));
  }
}
