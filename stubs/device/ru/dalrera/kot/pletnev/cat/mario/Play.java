// The start of ./play: runs AndroidLauncher under Robolectric on the device stand-in and plays a
// script of lines: wait N, tap X Y, press X Y, release X Y, back, show; '#' starts a comment.
package ru.dalrera.kot.pletnev.cat.mario;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class Play {
    public static void main(String[] args) {
        // JUnitCore builds the test class itself and cannot pass arguments, so the script path
        // travels through a system property; running with no argument fails here with an
        // out-of-bounds index.
        System.setProperty("play.script", args[0]);
        Result result = new JUnitCore().run(Play.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        // Failure traces go to stderr first, and the process exits 0 only when the test passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        Device device = new Device();
        int number = 0;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("play.script")))) {
            number++;
            // Everything from the first '#' is dropped before splitting, so "tap 10 20 # jump"
            // gives ["tap", "10", "20"], and a blank or comment-only line gives [""].
            String[] word = line.replaceAll("#.*", "").trim().split("\\s+");
            switch (word[0]) {
                case "": break;
                case "wait": device.frames(Integer.parseInt(word[1])); break;
                case "tap": device.tap(Float.parseFloat(word[1]), Float.parseFloat(word[2])); break;
                case "press": device.press(Float.parseFloat(word[1]), Float.parseFloat(word[2])); break;
                case "release": device.release(Float.parseFloat(word[1]), Float.parseFloat(word[2])); break;
                case "back": device.back(); break;
                case "show": System.out.print(device.show()); break;
                // Lines are counted from 1, including blank ones, so the number matches the script
                // file.
                default: throw new IllegalArgumentException("line " + number + ": unknown command " + word[0]);
            }
            // This is checked after every command, so any script lines after the exit are skipped.
            if (device.finished()) {
                System.out.println("the activity finished (the game exited)");
                return;
            }
        }
    }
}
