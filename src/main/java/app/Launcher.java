/*
 * Starts a settings window: main reads a JSON object file, copies its entries into an ordered map
 * and builds the window on the Swing event thread. The window shows a pattern-checked nickname
 * field and a server list, both filled from that map. On closing, the window puts both values back
 * into the same map and rewrites the whole file, including keys the window never touches.
 */
package app;

import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import app.config.ConfigSource;
import app.config.CustomComboBoxUI;
import app.config.Json;
import app.config.ValidatedTextField;

/**
 * Reads the settings file, shows the nickname and the server in a window, and saves both when
 * the window is closed.
 */
public final class Launcher {
    /**
     * Three to sixteen word characters; the field shows the error colour while its text fails
     * this, and sixteen columns fit the longest name.
     */
    private static final Pattern NICKNAME = Pattern.compile("\\w{3,16}");

    private Launcher() {}

    public static void main(final String[] args) {
        final Path file = Path.of(args.length > 0 ? args[0] : "launcher.json");
        // The copy makes the map writable even when the read gives the immutable empty map, and
        // keeps the parsed key order for the rewrite.
        final Map<Object, Object> settings = new LinkedHashMap<>(read(file).map);
        // Reading happens before the event thread is used, so a bad file throws out of main before
        // any window exists.
        SwingUtilities.invokeLater(() -> show(file, settings));
    }

    /**
     * A missing file yields the empty source. A JSON syntax error is a JsonException, which is an
     * IOException, so it surfaces as UncheckedIOException. A non-object root fails the cast with
     * ClassCastException.
     */
    private static ConfigSource read(Path file) {
        try (InputStream in = Files.newInputStream(file)) {
            return (ConfigSource) Json.parse(in, StandardCharsets.UTF_8);
        } catch (NoSuchFileException e) {
            return ConfigSource.EMPTY;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void show(Path file, Map<Object, Object> settings) {
        // An absent nickname gives null here, and the field then shows empty text.
        final ValidatedTextField nickname = new ValidatedTextField((String) settings.get("nickname"));
        nickname.setColumns(16);
        nickname.setRegex(NICKNAME);
        final JComboBox<Object> server = new JComboBox<>(
                ((List<?>) settings.getOrDefault("servers", List.of())).toArray());
        server.setUI(new CustomComboBoxUI());
        // Null clears the selection; a value not among the servers is ignored by a non-editable
        // box, leaving its first item selected.
        server.setSelectedItem(settings.get("server"));

        final JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setLayout(new FlowLayout());
        frame.add(nickname);
        frame.add(server);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Both values are saved as they stand: a nickname failing the pattern and a null
                // selection are written too.
                settings.put("nickname", nickname.getText());
                settings.put("server", server.getSelectedItem());
                try {
                    // Indent 0 writes the JSON across several lines, and writeString replaces the
                    // old file contents.
                    Files.writeString(file, Json.toJson(settings, 0));
                } catch (IOException ex) {
                    throw new UncheckedIOException(ex);
                }
            }
        });
        frame.pack();
        // Centring uses the size that pack has just set.
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }
}
