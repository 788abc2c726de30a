package com.lordeza.lilasbebe;

import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/** Prints a closing count of the run, which `mvn -q` would otherwise hide. */
public class RunSummary extends RunListener {
    @Override
    public void testRunFinished(Result result) {
        int failed = result.getFailureCount();
        System.out.println("Tests: " + (result.getRunCount() - failed) + " passed, " + failed + " failed");
    }
}
