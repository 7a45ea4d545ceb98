package dyna.CADIntegration.socket;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Registry of the service objects the CAD Application talks to, and the dispatcher of its command lines.
 * A line is <service> <method> '<arg1>' '<arg2>' ... : the public method of that name on the registered
 * service is called with that many String arguments. A method that takes one ArrayList (returnFromCAD)
 * gets all the arguments in one list.
 */
public class CommandInterpreter {
	private static HashMap serviceObjects = new HashMap();

	/**
	 * register a service object under its name
	 * @param objectClass the name the CAD Application uses
	 * @param service the object whose public methods are called
	 */
	public static synchronized void addServiceObject(String objectClass, Object service) {
		serviceObjects.put(objectClass, service);
	}

	/**
	 * run one command line from the CAD Application
	 * @param line the command line
	 * @return the String to send back to the CAD Application, or null when there is nothing to send
	 */
	public static String execute(String line) {
		if (line == null || line.trim().length() == 0)
			return null;

		ArrayList words = null;
		try {
			words = split(line);
		} catch (IllegalArgumentException e) {
			return "-ERR " + e.getMessage();
		}
		if (words.size() < 2)
			return "-ERR No method given.";

		String serviceName = (String) words.get(0);
		String methodName = (String) words.get(1);
		Object service = null;
		synchronized (CommandInterpreter.class) {
			service = serviceObjects.get(serviceName);
		}
		if (service == null)
			return "-ERR Unknown service: " + serviceName;

		ArrayList args = new ArrayList(words.subList(2, words.size()));
		Method method = findMethod(service, methodName, args.size());
		Object[] params = null;
		if (method == null) {
			// The CAD's answers come as one list (returnFromCAD).
			method = findListMethod(service, methodName);
			if (method == null) {
				if (hasMethod(service, methodName))
					return "-ERR Wrong number of arguments for " + methodName + ": " + args.size();
				return "-ERR Unknown method: " + methodName;
			}
			params = new Object[] {args};
		} else
			params = args.toArray();

		try {
			Object result = method.invoke(service, params);
			if (result instanceof String)
				return (String) result;
			return null;
		} catch (InvocationTargetException e) {
			Throwable cause = e.getTargetException();
			cause.printStackTrace(System.out);
			return "-ERR " + (cause.getMessage() == null ? cause.toString() : cause.getMessage());
		} catch (IllegalAccessException e) {
			return "-ERR " + e.getMessage();
		} catch (RuntimeException e) {
			return "-ERR " + e;
		}
	}

	/**
	 * service and method names, then the arguments. An argument is quoted with ' and ends at a ' followed
	 * by white space or the end of the line, so a ' inside it needs no escaping. An unquoted word is taken
	 * as it is.
	 */
	private static ArrayList split(String line) {
		ArrayList words = new ArrayList();
		int length = line.length();
		int i = 0;
		while (i < length) {
			while (i < length && Character.isWhitespace(line.charAt(i)))
				i++;
			if (i >= length)
				break;
			if (line.charAt(i) == '\'' && words.size() >= 2) {
				int end = i + 1;
				while (end < length && !(line.charAt(end) == '\'' && (end + 1 == length || Character.isWhitespace(line.charAt(end + 1)))))
					end++;
				if (end >= length)
					throw new IllegalArgumentException("Unterminated quote in argument " + (words.size() - 1) + ".");
				words.add(line.substring(i + 1, end));
				i = end + 1;
			} else {
				int end = i;
				while (end < length && !Character.isWhitespace(line.charAt(end)))
					end++;
				words.add(line.substring(i, end));
				i = end;
			}
		}
		return words;
	}

	private static Method findMethod(Object service, String name, int count) {
		Method[] methods = service.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (!isCallable(methods[i], name))
				continue;
			Class[] types = methods[i].getParameterTypes();
			if (types.length != count)
				continue;
			boolean allStrings = true;
			for (int j = 0; j < types.length; j++)
				allStrings &= types[j] == String.class;
			if (allStrings)
				return methods[i];
		}
		return null;
	}

	private static Method findListMethod(Object service, String name) {
		Method[] methods = service.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (!isCallable(methods[i], name))
				continue;
			Class[] types = methods[i].getParameterTypes();
			if (types.length == 1 && types[0] == ArrayList.class)
				return methods[i];
		}
		return null;
	}

	private static boolean hasMethod(Object service, String name) {
		Method[] methods = service.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (isCallable(methods[i], name))
				return true;
		}
		return false;
	}

	/**
	 * Object's own methods (wait, notify, ...) are not commands.
	 */
	private static boolean isCallable(Method method, String name) {
		return method.getName().equals(name) && method.getDeclaringClass() != Object.class;
	}
}
