/*
 * Tests FileZipOperation's two ways of unpacking, using archives that zip() builds in memory:
 * unzip from a stream or a path, and unzipEffect from a path. Each test unpacks into a folder
 * under the TemporaryFolder root. It then checks which files landed there, and that a refused or
 * missing archive makes the method return false.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Utill;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The packs (themes, stickers, titles) are unpacked with their first folder dropped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileZipOperationTest {

    /**
     * Gives each test a fresh folder that JUnit removes afterwards, so archives and unpacked files
     * do not carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds a zip in memory with one entry per name, in the given order. A name ending in "/"
     * becomes an empty directory entry. Every other entry holds its own name as UTF-8 bytes, so a
     * test can tell from a file's content which entry it came from.
     */
    static byte[] zip(String... names) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) {
                    out.write(name.getBytes("UTF-8"));
                }
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    @Test
    public void unzipDropsTheTopFolderOfEachEntry() throws IOException {
        File dest = new File(tmp.getRoot(), "Theme_Zip/theme1");
        // The top folder theme1/ is dropped, so theme1/sub/d2.png lands at dest/sub/d2.png and
        // keeps its nested folder.
        assertTrue(FileZipOperation.unzip(new ByteArrayInputStream(zip("theme1/", "theme1/thumb.png", "theme1/d1.png", "theme1/sub/d2.png")), dest.getPath()));
        assertTrue(new File(dest, "thumb.png").isFile());
        assertTrue(new File(dest, "d1.png").isFile());
        assertArrayEquals("theme1/sub/d2.png".getBytes("UTF-8"), Files.readAllBytes(new File(dest, "sub/d2.png").toPath()));
    }

    @Test
    public void unzipEffectRenamesNumberedFramesAfterTheZipName() throws IOException {
        File zipFile = new File(tmp.getRoot(), "fx");
        try (FileOutputStream out = new FileOutputStream(zipFile)) {
            // The zip file is named fx with no extension, the same word as the frames' fx_ prefix.
            out.write(zip("pack/thumb.png", "pack/fx_007.png", "pack/fx_012.png", "pack/fx_123.png"));
        }
        File dest = tmp.newFolder("Fx");
        assertTrue(FileZipOperation.unzipEffect(zipFile.getPath(), dest.getPath()));
        // Numbered frames are renamed with their leading zeros dropped (fx_007.png becomes d7.png,
        // fx_012.png becomes d12.png), while thumb.png keeps its name.
        for (String name : new String[]{"thumb.png", "d7.png", "d12.png", "d123.png"}) {
            assertTrue(name, new File(dest, name).isFile());
        }
    }

    @Test
    public void entriesThatClimbOutOfTheFolderAreRefused() throws IOException {
        File zipFile = new File(tmp.getRoot(), "bad.zip");
        try (FileOutputStream out = new FileOutputStream(zipFile)) {
            // Once the top folder pack/ is dropped, ../../evil.png resolved against
            // tmp/Sticker/bad points at tmp/evil.png, outside the destination.
            out.write(zip("pack/../../evil.png"));
        }
        File dest = tmp.newFolder("Sticker", "bad");
        assertFalse(FileZipOperation.unzip(zipFile.getPath(), dest.getPath()));
        assertFalse(new File(tmp.getRoot(), "evil.png").exists());
        // An archive path that does not exist also makes unzipEffect return false.
        assertFalse(FileZipOperation.unzipEffect(new File(tmp.getRoot(), "missing").getPath(), dest.getPath()));
    }
}
