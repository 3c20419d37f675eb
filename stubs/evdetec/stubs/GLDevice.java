package evdetec.stubs;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GL device, which is not here: a GL10 that draws nothing, records each call
 * made to it as its name with its number arguments, for instance "glDrawArrays(6, 0, 4)", and
 * answers each with the default value of its return type.
 */
public class GLDevice implements InvocationHandler {

	public final List<String> calls = new ArrayList<String>();
	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, this);

	public Object invoke(Object proxy, Method method, Object[] args) {

		StringBuilder call = new StringBuilder(method.getName()).append('(');
		for (int i = 0; args != null && i < args.length; i++) {
			call.append(i > 0 ? ", " : "");
			call.append(args[i] instanceof Number ? args[i] : "_");
		}
		calls.add(call.append(')').toString());

		Class<?> type = method.getReturnType();
		// glGetString gives null here, unlike a real GL10, which returns the requested string.
		return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0)
				: null;
	}

	/** How many calls since the last clear began with the given text. */
	public int count(String start) {

		int count = 0;
		for (String call : calls)
			if (call.startsWith(start))
				count++;
		return count;
	}
}
