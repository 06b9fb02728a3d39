package c.b.a.t.k;

import android.util.Log;

import b.h.k.h_2;

import java.util.ArrayList;
import java.util.List;

/**
 * 对象池
 */
public final class a_2
{
    /**
     * 为 T 创建一个对象池.
     * @param factory 用于创建 T 的对象
     * @param maxPoolSize 最大限制池容量
     */
    public static <T extends f_2> b.h.k.f_2<T> d(int maxPoolSize, d_2<T> factory)
    {
        // Wraps the pool so every handed-out object is marked not released and every returned one
        // is marked released; no reset step runs for these types.
        return a(new b.h.k.g_2<T>(maxPoolSize), factory);
    }

    /**
     * 为 T 创建一个对象池.
     * @param factory 用于创建 T 的对象
     * @param maxPoolSize 最大限制池容量
     */
    public static <T extends f_2> b.h.k.f_2<T> e(int maxPoolSize, d_2<T> factory)
    {
        // Same wrapping as d, but backed by an h_2 pool of the given capacity instead of a g_2
        // one.
        return a(new h_2<T>(maxPoolSize), factory);
    }

    /**
     * 创建默认大小的列表对象池.
     */
    public static <T> b.h.k.f_2<List<T>> f()
    {
        // Default list pool holds at most 20 spare lists.
        return g(20);
    }

    /**
     * 创建可配置大小的列表对象池.
     */
    public static <T> b.h.k.f_2<List<T>> g(int maxPoolSize)
    {
        return b(
            new h_2<List<T>>(maxPoolSize),
            new d_2<List<T>>()
            {
                @Override
                public List<T> a()
                {
                    return new ArrayList<T>();
                }
            },
            new g_2<List<T>>()
            {
                @Override
                public void a(List<T> instance)
                {
                    // Lists are cleared before going back, so a later borrower never sees earlier
                    // contents.
                    instance.clear();
                }
            }
        );
    }

    /**
     * Pool decorator: adds factory creation on empty, reset on release, and the released flag for
     * f_2 objects.
     */
    private static final class e_2<T> implements b.h.k.f_2<T>
    {
        e_2(b.h.k.f_2<T> pool, d_2<T> factory, g_2<T> resetter)
        {
            this.c = pool;
            this.a = factory;
            this.b = resetter;
        }

        private final b.h.k.f_2<T> c;
        private final d_2<T> a;
        private final g_2<T> b;

        @Override
        public boolean a(T instance)
        {
            // The released flag is set before reset and before the inner pool sees the object, so
            // it is already marked if the inner pool rejects it.
            if (instance instanceof f_2)
            {
                ((f_2)instance).j().b(true);
            }

            b.a(instance);
            // Returns whatever the inner pool reports, so a false result means the object was not
            // kept.
            return c.a(instance);
        }

        @Override
        public T b()
        {
            T result = c.b();
            // A null from the inner pool means it is empty; a new object is then built, so b never
            // returns null unless the factory does.
            if (result == null)
            {
                result = a.a();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE))
                {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }

            // Cleared on every hand-out, whether the object was pooled or new.
            if (result instanceof f_2)
            {
                ((f_2) result).j().b(false);
            }

            return result;
        }
    }

    /** 使用FactoryPools创建新项目的工厂 */
    public interface d_2<T>
    {
        T a();
    }

    /** 实现以在放回池之前重置state */
    public interface g_2<T>
    {
        void a(T instance);
    }

    /** 可放入池的对象 */
    public interface f_2
    {
        c_2 j();
    }

    /**
     * Shared no-op resetter, reused for every type through the cast in c.
     */
    private static final g_2<Object> a = new g_2<Object>()
    {
        @Override
        public void a(Object instance)
        {
            // 空
        }
    };

    private static <T extends f_2> b.h.k.f_2<T> a(b.h.k.f_2<T> pool, d_2<T> factory)
    {
        return b(pool, factory, a_2.<T>c());
    }

    private static <T> b.h.k.f_2<T> b(b.h.k.f_2<T> pool, d_2<T> factory, g_2<T> resetter)
    {
        return new e_2<>(pool, factory, resetter);
    }

    /**
     * The cast is harmless because this resetter never touches its argument.
     */
    @SuppressWarnings("unchecked")
    private static <T> g_2<T> c()
    {
        return (g_2<T>)a;
    }
}
