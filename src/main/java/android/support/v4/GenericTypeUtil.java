package android.support.v4;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 泛型相关的方法
 */
public class GenericTypeUtil {

    /**
     * 通过反射,在运行时获取到T的泛型
     *
     * @param o     this
     * @param index 泛型 T 位于第几位(index)
     * @param <T>   泛型
     * @return Object
     */
    public static <T> T newGenericInstance(Object o, int index) {
        Class<T> cls = null;
        T instance = null;
        try {
            Type genericSuperclass = o.getClass().getGenericSuperclass();
            ParameterizedType pt = (ParameterizedType) genericSuperclass;
            Type[] actualTypeArguments = pt.getActualTypeArguments();
            cls = (Class<T>) actualTypeArguments[index];
            instance = cls.newInstance();
        } catch (InstantiationException | IllegalAccessException | ClassCastException e) {
            // 无法实例化时返回 null
        }
        return (instance);
    }

    /**
     * 类加载 并返回 Class
     * @param cls 类名
     * @return Class
     */
    public static Class<?> loadClass(String cls) {
        Class<?> loadClass = null;
        try {
            loadClass = Class.forName(cls);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return loadClass;
    }

}
