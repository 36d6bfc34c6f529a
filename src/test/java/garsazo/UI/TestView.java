package garsazo.UI;

import c9x4.Framework.CoreObjects.iPager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * The web layer's page in the tests, as any of the I*View interfaces: its getters answer the inputs that
 * the test gives (else a default kept for the next call: 0, false, "", an empty array, a new object), its
 * other methods keep what the presenter hands them.
 */
final class TestView implements InvocationHandler {
    private final Map<String, Object> inputs = new HashMap<>();
    private final Map<String, Object[]> received = new HashMap<>();

    TestView() {
        // Page 1, ten per page and an empty keyword, so paged jobs run without the test setting a
        // pager.
        iPager pager = new iPager();
        pager.setPageNumber(1);
        pager.setRecordsPerPage(10);
        pager.setSearchKeyword("");
        inputs.put("getPager", pager);
        inputs.put("getNossl", "http://www.garsazo.example");
    }

    <V> V as(Class<V> type) {
        // Every call on the returned view goes to invoke() below.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, this));
    }

    /** The getter answers the value. */
    TestView in(String getter, Object value) {
        inputs.put(getter, value);
        return this;
    }

    iPager pager() {
        return (iPager) inputs.get("getPager");
    }

    /** The first argument of the last call of the method, or true for a call without arguments. */
    @SuppressWarnings("unchecked")
    <T> T got(String method) {
        Object[] args = received.get(method);
        // Fails with the method's name, not a null pointer, when the view was never called.
        if (args == null) throw new AssertionError("the view received no " + method);
        return (T) (args.length == 0 ? Boolean.TRUE : args[0]);
    }

    boolean called(String method) {
        return received.containsKey(method);
    }

    void forget() {
        // Clears only the received calls; inputs stay.
        received.clear();
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
        String name = method.getName();
        Class<?> type = method.getReturnType();
        if (type == void.class) {
            // A call without arguments arrives with null args. It is stored as an empty array, so
            // got() returns true for it.
            received.put(name, args == null ? new Object[0] : args);
            // writeError is expected with two arguments, which are printed so the test log shows
            // the error.
            if (name.equals("writeError")) System.out.println("view.writeError " + args[0] + ": " + args[1]);
            return null;
        }
        // A default is kept once made, so later calls return the same object and changes the
        // presenter makes to it persist.
        if (!inputs.containsKey(name)) {
            Object value;
            if (type == int.class) value = 0;
            else if (type == double.class) value = 0.0;
            else if (type == boolean.class) value = false;
            else if (type == String.class) value = "";
            else if (type.isArray()) value = java.lang.reflect.Array.newInstance(type.getComponentType(), 0);
            else if (type.isInterface()) value = null;
            else value = type.getConstructor().newInstance();
            inputs.put(name, value);
        }
        return inputs.get(name);
    }
}
