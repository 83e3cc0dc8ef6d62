/*
 * Routes uncaught exceptions to the log: one hook for AWT event-thread errors, set through a
 * system property, and a default uncaught-exception handler for other threads. When ServerState
 * reports active, two cases differ. IllegalMonitorStateException whose stack frames all come from
 * classes starting with "java" is dropped silently. OutOfMemoryError is reported to ServerState
 * before logging.
 */
package jutils;

import mivalia.DontObfuscate;

import obtator.iserver.ServerState;
import obtator.jutils.Log2;

public class ExceptionHandler implements DontObfuscate {
   private static final String HANDLER_PROPERTY = "sun.awt.exception.handler";

   public static void installHandler() {
      // The property value is this class's name; that AWT hook creates the class by name and calls
      // handle(Throwable).
      System.setProperty(HANDLER_PROPERTY, ExceptionHandler.class.getName());
      Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler());
   }

   public void handle(Throwable e) {
      if (ServerState.instance().isActive() && e instanceof IllegalMonitorStateException) {
         // monitor-state errors raised entirely inside java classes are ignored
         boolean javaClassesOnly = true;
         StackTraceElement[] stackTrace = e.getStackTrace();
         // The prefix "java" also matches "javax." classes. A null or empty stack trace leaves the
         // flag true, so the error is dropped.
         if (stackTrace != null) {
            int length = stackTrace.length;

            for(int i = 0; i < length; ++i) {
               StackTraceElement el = stackTrace[i];
               if (!isJavaClass(el.getClassName())) {
                  javaClassesOnly = false;
                  break;
               }
            }
         }

         if (javaClassesOnly) {
            return;
         }
      } else if (ServerState.instance().isActive() && e instanceof OutOfMemoryError) {
         try {
            ServerState.instance().report(new StringBuilder("iServer run out of memory, ").append(e.getMessage()));
         } catch (Throwable ignored) {
         }
      }

      Log2.error(e);
   }

   private static boolean isJavaClass(String className) {
      return className.startsWith("java");
   }
}
