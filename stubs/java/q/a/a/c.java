// Stand-in for a shrunk event bus library (no registry serves it): posts to the @m_2 methods of registered objects.
package q.a.a;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class c {

	private static final c instance = new c();

	private final List<Object> subscribers = new CopyOnWriteArrayList<>();

	public static c c() {
		return instance;
	}

	/**
	 * register
	 */
	public void o(Object subscriber) {
		subscribers.add(subscriber);
	}

	/**
	 * unregister
	 */
	public void q(Object subscriber) {
		subscribers.remove(subscriber);
	}

	/**
	 * post: calls each registered @m_2 method taking the event's type, on the caller's thread
	 */
	public void k(Object event) {
		for (Object subscriber : subscribers) {
			for (Method method : subscriber.getClass().getMethods()) {
				if (method.isAnnotationPresent(m_2.class) && method.getParameterCount() == 1
						&& method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(subscriber, event);
					} catch (IllegalAccessException | InvocationTargetException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
	}
}
