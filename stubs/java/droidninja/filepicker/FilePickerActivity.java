// Stand-in for droidninja FilePicker (droidninja.filepicker), which is not served: opens the
// system's document picker for the wanted types, copies the chosen documents into the app's cache
// and returns their paths under "SELECTED_DOCS".
package droidninja.filepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class FilePickerActivity extends Activity {

    private static final int REQUEST_OPEN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(FilePickerBuilder.EXTRA_THEME, 0);
        if (theme != 0) setTheme(theme);
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) openPicker();
    }

    private void openPicker() {
        ArrayList<String> extensions = getIntent().getStringArrayListExtra(FilePickerBuilder.EXTRA_EXTENSIONS);
        ArrayList<String> mimeTypes = new ArrayList<>();
        if (extensions != null) {
            for (String extension : extensions) {
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                if (mime != null && !mimeTypes.contains(mime)) mimeTypes.add(mime);
            }
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeTypes.size() == 1 ? mimeTypes.get(0) : "*/*");
        if (mimeTypes.size() > 1) intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[0]));
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(FilePickerBuilder.EXTRA_MAX_COUNT, 1) > 1);
        String title = getIntent().getStringExtra(FilePickerBuilder.EXTRA_TITLE);
        startActivityForResult(Intent.createChooser(intent, title), REQUEST_OPEN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_OPEN) return;
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        final ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        int maxCount = getIntent().getIntExtra(FilePickerBuilder.EXTRA_MAX_COUNT, 1);
        while (uris.size() > Math.max(1, maxCount)) uris.remove(uris.size() - 1);
        // 复制可能较慢，放到后台
        new Thread(() -> {
            final ArrayList<String> paths = new ArrayList<>();
            for (Uri uri : uris) {
                String path = toPath(uri);
                if (path != null) paths.add(path);
            }
            runOnUiThread(() -> {
                if (paths.isEmpty()) {
                    Toast.makeText(this, "文件读取失败", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_CANCELED);
                } else {
                    setResult(RESULT_OK, new Intent().putStringArrayListExtra(FilePickerBuilder.KEY_SELECTED_DOCS, paths));
                }
                finish();
            });
        }).start();
    }

    /** file:// 直接取路径；content:// 复制到缓存目录后取路径 */
    private String toPath(Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        File dir = new File(getCacheDir(), "filepicker");
        if (!dir.exists() && !dir.mkdirs()) return null;
        File file = new File(dir, displayName(uri));
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
            // The path returned names this copy in the cache, so writing to it never changes the
            // picked document. The library's paths name the documents' own files instead. Two
            // picked documents with the same display name are written to one file, so the second
            // overwrites the first.
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    private String displayName(Uri uri) {
        String name = null;
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) name = cursor.getString(0);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (name == null || name.isEmpty()) name = uri.getLastPathSegment();
        if (name == null || name.isEmpty()) name = "file_" + System.currentTimeMillis();
        return new File(name).getName();
    }
}
