package com.brirarex.caloola;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.util.Function;

/**
 * Robolectric runner for code that ends the process: in StickerPackListActivity a call of
 * Runtime.exit records its status in {@link #exitStatus} instead of stopping the test JVM.
 */
public class ExitRecordingRunner extends RobolectricTestRunner {
    /** Status of the last intercepted exit; null when none happened. */
    public static volatile Integer exitStatus;

    public ExitRecordingRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Collection<Interceptor> findInterceptors() {
        // Copies the default interceptors so Robolectric's own stay in place; the exit interceptor
        // is only added on top.
        List<Interceptor> interceptors = new ArrayList<>(super.findInterceptors());
        interceptors.add(new ExitInterceptor());
        return interceptors;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Only StickerPackListActivity is instrumented for this, so a Runtime.exit call from any
        // other class still stops the JVM.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedClass("com.brirarex.caloola.activities.StickerPackListActivity")
                // the test reads exitStatus from the same class the interceptor writes
                .doNotAcquireClass(ExitRecordingRunner.class.getName())
                .doNotAcquireClass(ExitInterceptor.class.getName())
                .build();
    }

    /** Public with a public constructor: Robolectric instantiates it when linking the call site. */
    public static final class ExitInterceptor extends Interceptor {
        public ExitInterceptor() {
            // Matches calls to Runtime.exit by class and name. The handle returned below must take
            // the receiver first and then the int status.
            super(new MethodRef(Runtime.class, "exit"));
        }

        public static void exit(Runtime runtime, int status) {
            // Only records the status. The process keeps running, so code after the exit call in
            // the activity goes on too.
            exitStatus = status;
        }

        @Override
        public Function<Object, Object> handle(MethodSignature methodSignature) {
            // value is the Runtime receiver and params[0] is the boxed status. Null stands for the
            // void return.
            return (theClass, value, params) -> {
                exit((Runtime) value, (Integer) params[0]);
                return null;
            };
        }

        @Override
        public MethodHandle getMethodHandle(String methodName, MethodType type) throws NoSuchMethodException, IllegalAccessException {
            // For the instance call, the receiver becomes the first argument, hence (Runtime,
            // int)void. methodName and type are not consulted.
            return MethodHandles.lookup().findStatic(ExitInterceptor.class, "exit",
                    MethodType.methodType(void.class, Runtime.class, int.class));
        }
    }
}
