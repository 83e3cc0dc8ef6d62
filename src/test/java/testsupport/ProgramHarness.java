package testsupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import jclient.Launcher;
import obtator.jclient.LoginWindow;

/**
 * Shared test support: starts the program the way its users do (Launcher.main with a settings
 * directory), starts the stand-ins of stubs/ as processes, and finds and waits for Swing parts.
 * The launcher's static state allows one start per JVM: surefire forks a JVM per test class.
 */
public final class ProgramHarness {
    private static final Pattern PORT = Pattern.compile("127\\.0\\.0\\.1:(\\d+)");

    private ProgramHarness() {
    }

    /** A running stand-in of stubs/ with its port and everything it printed so far. */
    public static final class Stub implements AutoCloseable {
        public final Process process;
        public final int port;
        public final List<String> output;

        Stub(Process process, int port, List<String> output) {
            this.process = process;
            this.port = port;
            this.output = output;
        }

        public boolean printed(String text) {
            return output.stream().anyMatch(line -> line.contains(text));
        }

        @Override
        public void close() {
            process.destroy();
        }
    }

    /** Runs `java stubs/NAME.java args...` on a free port (give "0" as port) and waits for it. */
    public static Stub startStub(String name, String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(
                Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                Paths.get("stubs", name + ".java").toString()));
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        List<String> output = new CopyOnWriteArrayList<>();
        int[] port = {0};
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    output.add(line);
                    Matcher m = PORT.matcher(line);
                    if (port[0] == 0 && m.find()) {
                        port[0] = Integer.parseInt(m.group(1));
                    }
                }
            } catch (Exception ignored) {
                // the stand-in ended
            }
        }, name);
        reader.setDaemon(true);
        reader.start();
        waitFor(() -> port[0] != 0 || !process.isAlive(), 60_000, name + " did not start: " + output);
        return new Stub(process, port[0], output);
    }

    /** Writes jts.ini, starts the launcher in this JVM and returns the login window once shown. */
    public static LoginWindow startLauncher(Path settings, String ini) throws Exception {
        if (ini != null) {
            Files.writeString(settings.resolve("jts.ini"), ini, StandardCharsets.ISO_8859_1);
        }
        Launcher.main(new String[] {settings.toString()});
        LoginWindow[] shown = new LoginWindow[1];
        waitFor(() -> (shown[0] = findWindow(LoginWindow.class)) != null, 30_000, "login window not shown");
        return shown[0];
    }

    /** Types the user name and password into the login window and clicks its Log In button. */
    public static void logIn(LoginWindow window, String user, String password) {
        onEdt(() -> {
            window.getLoginForm().getUserNameField().setText(user);
            window.getLoginForm().getPasswordField().setText(password);
            window.getLoginButton().doClick();
            return null;
        });
    }

    /** A left mouse click (press, release, click) at x, y of the component, on the event thread. */
    public static void mouseClick(Component c, int x, int y) {
        onEdt(() -> {
            long when = System.currentTimeMillis();
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                c.dispatchEvent(new MouseEvent(c, id, when, 0, x, y, 1, false, MouseEvent.BUTTON1));
            }
            return null;
        });
    }

    /** Waits up to 30 s for a showing window of the type and returns it. */
    public static <T extends Window> T awaitWindow(Class<T> type) throws InterruptedException {
        waitFor(() -> findWindow(type) != null, 30_000, type.getSimpleName() + " not shown");
        return findWindow(type);
    }

    /**
     * Clicks the showing button with the text below root. The click runs later on the event thread,
     * so a modal dialog it opens does not block the test.
     */
    public static void click(Container root, String text) {
        javax.swing.AbstractButton button = find(root, javax.swing.AbstractButton.class,
                b -> b.isShowing() && text.equals(b.getText()));
        if (button == null) {
            throw new AssertionError("no button '" + text + "' in " + root.getClass().getName());
        }
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Points the login window at another server: More Options, the port field, Apply. */
    public static void switchPort(LoginWindow window, int from, int to) throws InterruptedException {
        click(window, "More Options");
        Predicate<javax.swing.JTextField> portField = f -> f.isShowing() && String.valueOf(from).equals(f.getText());
        waitFor(() -> find(window, javax.swing.JTextField.class, portField) != null, 10_000, "no port field");
        javax.swing.JTextField field = find(window, javax.swing.JTextField.class, portField);
        onEdt(() -> {
            field.setText(String.valueOf(to));
            return null;
        });
        click(window, "Apply");
        waitFor(() -> onEdt(() -> window.getLoginButton().isEnabled()), 10_000, "login form disabled");
    }

    /** The first showing window of the type, or null. */
    public static <T extends Window> T findWindow(Class<T> type) {
        return onEdt(() -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            return null;
        });
    }

    /** The first component of the type below root that matches, or null. */
    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        return onEdt(() -> search(root, type, test));
    }

    private static <T extends Component> T search(Container root, Class<T> type, Predicate<T> test) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = search((Container) c, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the call on the event thread and returns its result. */
    public static <T> T onEdt(Callable<T> call) {
        Object[] result = new Object[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result[0] = call.call();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    /** Polls the condition until it holds, failing with the message after the time given. */
    public static void waitFor(BooleanSupplier condition, long millis, String message) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; !condition.getAsBoolean(); Thread.sleep(100)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(message);
            }
        }
    }
}
