/*
 * Answers on/off feature checks with a fixed switch. Feature 1 is on only off the workstation
 * edition, and feature 9 only on it; that edition is detected from the SERVER_SOFTWARE prefix of
 * the current request. The other listed numbers are always on, and any unlisted number is off.
 */
package DalsaLor;

public class ServerFeatures
{
	static boolean isDesktopServer() {
		boolean isDesktop = false;
		RequestContext context = ContextManager.getCurrent();
		// With no current request context the result is false, so feature 1 is on and feature 9 is
		// off.
		if (context != null) {
			String software = context.getEnvironment().getVariable("SERVER_SOFTWARE");
			if (software.startsWith("ExampleCo Workstation Edition")) {
				isDesktop = true;
			}
		}
		return isDesktop;
	}

	static boolean isFeatureEnabled(int feature) {
		boolean enabled = false;

		// Numbers not listed here, such as 6 or 11, leave enabled false.
		switch (feature)
		{
			case 1:
				enabled = !isDesktopServer();
				break;

			case 2:
				enabled = true;
				break;

			case 3:
				enabled = true;
				break;

			case 4:
				enabled = true;
				break;

			case 5:
				enabled = true;
				break;

			case 7:
				enabled = true;
				break;

			case 8:
				enabled = true;
				break;

			case 9:
				enabled = isDesktopServer();
				break;

			case 10:
				enabled = true;
				break;

			case 12:
				enabled = true;
				break;
		}

		return enabled;
	}
}
