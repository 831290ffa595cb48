package device;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's start here: launches GameActivity on the device stand-in, then reads the script
 * named by -Dscript, one step a line, and prints after each step what a player would see.
 * Steps: tap X Y, drag X1 Y1 X2 Y2, pinch X Y FROM TO, back, frames N, network on|off, leave,
 * return, restart, referrer TEXT. Blank lines and lines starting with # are skipped.
 * Its name keeps it out of the test command's runs.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

	@Test
	public void play() throws Exception {
		Device device = new Device().launch();
		System.out.println("launch -> " + device.describe());
		for (String step : Files.readAllLines(Paths.get(System.getProperty("script", "examples/first-level.txt")))) {
			String[] words = step.trim().split("\\s+");
			if (words[0].isEmpty() || words[0].startsWith("#")) continue;
			switch (words[0]) {
				case "tap": device.tap(number(words, 1), number(words, 2)); break;
				case "drag": device.drag(number(words, 1), number(words, 2), number(words, 3), number(words, 4)); break;
				case "pinch": device.pinch(number(words, 1), number(words, 2), number(words, 3), number(words, 4)); break;
				case "back": device.back(); break;
				case "frames": device.frames((int) number(words, 1)); break;
				case "network": device.network(words[1].equals("on")); break;
				case "leave": device.leave(); break;
				case "return": device.comeBack(); break;
				case "restart": device.restart(); break;
				case "referrer": device.referrer(step.trim().substring("referrer".length()).trim()); break;
				default: throw new IllegalArgumentException("Unknown step: " + step);
			}
			System.out.println(step.trim() + " -> " + device.describe());
		}
	}

	private static float number(String[] words, int index) {
		return Float.parseFloat(words[index]);
	}
}
