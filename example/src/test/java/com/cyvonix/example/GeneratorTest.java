/*
 * Runs AutoGenerator in a child JVM whose working directory is a temporary folder, then inspects
 * the files it wrote. generate prepares the folder, starts this class's main as the child process
 * with a catalog argument and table names, and requires the process to exit with 0. It then
 * returns the sorted relative paths of every file written. The tests compare those paths against
 * fixed lists and compare the file contents against the committed sources, so they must run from
 * the example directory.
 */
package com.cyvonix.example;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * The application's context applies schema.sql; AutoGenerator then runs in a JVM of its own, since
 * it writes under src/main of the working directory.
 */
@SpringBootTest
class GeneratorTest {

    /**
     * Relative output paths, as returned by generate and as committed under the example project.
     */
    private static final String JAVA = "src/main/java/com/cyvonix/example/";
    private static final String XML = "src/main/resources/mappers/";

    /**
     * Runs in the child JVM: args are the output catalog ("-" for none) and the tables.
     */
    public static void main(String[] args) {
        // A "-" argument means no output catalog, since a child process cannot receive null as an
        // argument; the remaining arguments are table names.
        ExampleGenerator.generator()
                .outputCatalog("-".equals(args[0]) ? null : args[0])
                .build()
                .execute(Arrays.copyOfRange(args, 1, args.length));
    }

    private static Set<String> generate(Path dir, String catalog, String... tables) throws Exception {
        // Creates the source roots in the temporary folder, because the generator writes under
        // src/main/java and src/main/resources of its working directory.
        Files.createDirectories(dir.resolve("src/main/java"));
        Files.createDirectories(dir.resolve("src/main/resources"));
        // Launches the same java binary with this JVM's class path, so the child can load
        // GeneratorTest, ExampleGenerator and the driver.
        List<String> command = new ArrayList<>(List.of(
                Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), GeneratorTest.class.getName(), catalog));
        command.addAll(Arrays.asList(tables));
        // Setting the working directory keeps the output away from the real project; stdout and
        // stderr are merged into generator.log inside the folder.
        Process process = new ProcessBuilder(command).directory(dir.toFile())
                .redirectErrorStream(true).redirectOutput(dir.resolve("generator.log").toFile()).start();
        // A nonzero exit fails the test here, before any file list is compared.
        assertEquals(0, process.waitFor());
        try (Stream<Path> files = Files.walk(dir.resolve("src"))) {
            // Forward slashes and a TreeSet make the result independent of the platform separator
            // and of walk order.
            return files.filter(Files::isRegularFile)
                    .map(file -> dir.relativize(file).toString().replace(File.separatorChar, '/'))
                    .collect(Collectors.toCollection(TreeSet::new));
        }
    }

    @Test
    void writesTheCommittedFiles(@TempDir Path dir) throws Exception {
        // The first run's output is thrown away; only the second run is checked.
        generate(dir, "-", "user", "user_role", "login_log");
        // the second run overwrites what the first wrote, the XML included, rather than merging
        Set<String> files = generate(dir, "-", "user", "user_role", "login_log");
        assertEquals(new TreeSet<>(List.of(
                JAVA + "entity/User.java", JAVA + "entity/UserRole.java", JAVA + "entity/UserRoleKey.java",
                JAVA + "entity/LoginLog.java", JAVA + "mapper/UserMapper.java", JAVA + "mapper/UserRoleMapper.java",
                JAVA + "mapper/LoginLogMapper.java", XML + "UserMapper.xml", XML + "UserRoleMapper.xml",
                XML + "LoginLogMapper.xml")), files);
        for (String file : files) {
            // Paths.get(file) resolves against the test's own working directory, so each generated
            // file must match the committed copy byte for byte.
            assertArrayEquals(Files.readAllBytes(Paths.get(file)), Files.readAllBytes(dir.resolve(file)), file);
        }
        String userXml = read(dir.resolve(XML + "UserMapper.xml"));
        assertTrue(userXml.contains("insert into `user`"));
        assertTrue(userXml.contains("from `user`"));
        assertTrue(userXml.contains("update `user`"));
    }

    @Test
    void outputCatalogGoesIntoPackagesAndXmlFolder(@TempDir Path dir) throws Exception {
        // Catalog "sys" adds a sys subpackage to the entity and mapper packages and a sys folder
        // for the XML.
        Set<String> files = generate(dir, "sys", "user");
        assertEquals(new TreeSet<>(List.of(JAVA + "entity/sys/User.java", JAVA + "mapper/sys/UserMapper.java",
                XML + "sys/UserMapper.xml")), files);
        assertTrue(read(dir.resolve(JAVA + "mapper/sys/UserMapper.java")).contains(
                "import com.cyvonix.example.entity.sys.User;"));
        assertTrue(read(dir.resolve(XML + "sys/UserMapper.xml")).contains(
                "namespace=\"com.cyvonix.example.mapper.sys.UserMapper\""));
    }

    @Test
    void missingTableWritesNothingAndLaterTablesStillGenerate(@TempDir Path dir) throws Exception {
        // An unknown table still ends with exit code 0, since generate asserts it, and writes no
        // file, while login_log after it is generated normally.
        assertEquals(new TreeSet<>(List.of(JAVA + "entity/LoginLog.java", JAVA + "mapper/LoginLogMapper.java",
                XML + "LoginLogMapper.xml")), generate(dir, "-", "no_such_table", "login_log"));
    }

    private static String read(Path file) throws IOException {
        // Decodes the bytes with the platform's default charset.
        return new String(Files.readAllBytes(file));
    }
}
