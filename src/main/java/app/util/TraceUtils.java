package app.util;

public class TraceUtils {

	/**
	 * @return the caller's stack, one frame a line
	 */
	public static String capture() {
		StringBuilder sb = new StringBuilder();
		StackTraceElement[] stack = new Throwable().getStackTrace();
		for (int i = 1; i < stack.length; i++) {
			sb.append(stack[i]).append('\n');
		}
		return sb.toString();
	}
}
