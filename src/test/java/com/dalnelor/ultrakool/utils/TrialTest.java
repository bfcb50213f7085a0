package com.dalnelor.ultrakool.utils;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.dalnelor.ultrakool.technical.interf.TrialHandlerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TrialTest {

    private final File file = new File(Environment.getExternalStorageDirectory() + "/sys/system");
    private Boolean expired;

    private void check() {
        expired = null;
        Trial.isTrialExpired(new TrialHandlerListener() {
            @Override
            public void onTrialExpired(boolean trialExpired) {
                expired = trialExpired;
            }
        });
    }

    @Test
    public void theFirstCallStartsFifteenDaysAndAPastDateEndsThem() throws Exception {
        file.delete();
        check();
        assertEquals(false, expired);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 15);
        String stored = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(end.getTime()), stored);

        check();
        assertEquals(false, expired);

        Files.write(file.toPath(), "01/01/2020".getBytes(StandardCharsets.UTF_8));
        check();
        assertEquals(true, expired);
    }
}
