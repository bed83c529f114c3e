/*
 * Runs the launcher end to end on files in a temporary folder. Each test writes or omits a
 * settings file and starts the program. On the Swing event thread it inspects or edits the
 * nickname field and server box, closes the window with a closing event and reads the rewritten
 * file back. The last test expects truncated JSON and an array root to stop the start with
 * exceptions.
 */
package app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.config.ConfigSource;
import app.config.CustomComboBoxUI;
import app.config.Json;
import app.config.JsonException;
import app.config.Palette;
import app.config.ValidatedTextField;
import ru.ixsaria.launcher.MainWrapper;

@SuppressWarnings("deprecation")
class LauncherTest {

    @TempDir
    Path dir;

    /** Starts the launcher on the file, lets the action work on the open window, then closes it. */
    private static Map<?, ?> runAndClose(Path file, WindowAction action) throws Exception {
        MainWrapper.main(new String[]{file.toString()});
        // invokeAndWait queues behind the window setup already scheduled by the start, so the
        // frame exists when this runs.
        SwingUtilities.invokeAndWait(() -> {
            // Frames from earlier tests in the same JVM stay listed after disposal, so only a
            // still-displayable frame is taken.
            JFrame frame = (JFrame) Arrays.stream(Frame.getFrames()).filter(Frame::isDisplayable).findFirst().orElseThrow();
            Component[] parts = frame.getContentPane().getComponents();
            // Components come back in the order they were added: the field first, then the box.
            action.run((ValidatedTextField) parts[0], (JComboBox<?>) parts[1]);
            // Dispatching runs the closing listener, which writes the file, and then the dispose,
            // all before invokeAndWait returns.
            frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
            assertFalse(frame.isDisplayable());
        });
        try (Reader in = Files.newBufferedReader(file)) {
            return ((ConfigSource) Json.parse(in)).map;
        }
    }

    interface WindowAction {
        void run(ValidatedTextField nickname, JComboBox<?> server);
    }

    @Test
    void closingTheWindowSavesTheNicknameAndServer() throws Exception {
        Path file = dir.resolve("launcher.json");
        // memory is not shown in the window and must come back unchanged.
        Files.writeString(file, "{\"nickname\": \"old\", \"servers\": [\"a\", \"b\"], \"server\": \"a\", \"memory\": 2048}");
        Map<?, ?> saved = runAndClose(file, (nickname, server) -> {
            assertEquals("old", nickname.getText());
            assertEquals(2, server.getItemCount());
            assertEquals("a", server.getSelectedItem());
            assertInstanceOf(CustomComboBoxUI.class, server.getUI());
            nickname.setText("Player_1");
            server.setSelectedItem("b");
        });
        // Map equality ignores order, and 2048 is parsed back as an Integer.
        assertEquals(Map.of("nickname", "Player_1", "servers", List.of("a", "b"), "server", "b", "memory", 2048), saved);
    }

    @Test
    void anAbsentFileStartsEmptyAndIsWrittenOnClose() throws Exception {
        Path file = dir.resolve("new.json");
        Map<?, ?> saved = runAndClose(file, (nickname, server) -> {
            assertEquals("", nickname.getText());
            // Empty text fails the three-character minimum, so the field starts in the error
            // colour.
            assertEquals(Palette.errorColor, nickname.getForeground());
            assertEquals(0, server.getItemCount());
        });
        assertEquals("", saved.get("nickname"));
        // With no servers nothing is selected, so server is saved with a null value.
        assertTrue(saved.containsKey("server"));
    }

    @Test
    void malformedSettingsStopTheStart() throws Exception {
        Path file = dir.resolve("bad.json");
        Files.writeString(file, "{\"nickname\": ");
        // The cut-off object makes parsing fail, and the read wraps that JsonException.
        UncheckedIOException e = assertThrows(UncheckedIOException.class, () -> MainWrapper.main(new String[]{file.toString()}));
        assertInstanceOf(JsonException.class, e.getCause());
        Files.writeString(file, "[]");
        // An array root parses to a JsonArray, which fails the cast to ConfigSource.
        assertThrows(ClassCastException.class, () -> MainWrapper.main(new String[]{file.toString()}));
    }
}
