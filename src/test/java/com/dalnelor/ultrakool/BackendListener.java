package com.dalnelor.ultrakool;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.nio.file.Paths;

/**
 * Starts the backend stand-in (stubs/backend) once per test JVM, in the app class loader and before
 * any Robolectric sandbox. Surefire names it as its "listener" and runs in the repo root.
 */
public class BackendListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        backend.Backend.start(Paths.get("stubs/backend"));
    }
}
