// Stand-in for the Bukkit API (not the real one): a YAML file, paths with '.' between sections.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public final class FileConfiguration {
    private final Map<String, Object> root;

    private FileConfiguration(Map<String, Object> root) {
        this.root = root == null ? new LinkedHashMap<>() : root;
    }

    public static FileConfiguration load(File file) {
        if (!file.exists()) {
            return new FileConfiguration(null);
        }
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return new FileConfiguration(new Yaml().load(reader));
        } catch (IOException e) {
            // Read failures throw here; Bukkit's YamlConfiguration.loadConfiguration logs them and
            // returns an empty configuration.
            throw new UncheckedIOException(e);
        }
    }

    public void save(File file) {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // Missing parent folders fail here; Bukkit's save creates them.
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(root, writer);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration options() {
        return this;
    }

    /** Comments are not kept: the stand-in saves plain YAML. */
    public boolean parseComments() {
        return false;
    }

    private Object get(String path) {
        Object node = root;
        for (String section : path.split("\\.")) {
            if (!(node instanceof Map)) {
                return null;
            }
            // A numeric YAML key is never matched here; Bukkit stores keys as strings.
            node = ((Map<?, ?>) node).get(section);
        }
        return node;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                list.add(String.valueOf(item));
            }
        }
        return list;
    }
}
