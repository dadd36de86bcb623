// Stand-in for droidninja FilePicker (droidninja.filepicker), which is not served: collects the
// settings and opens FilePickerActivity, which hands the chosen paths back to the caller's
// onActivityResult (request code 234, paths under "SELECTED_DOCS").
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;

public class FilePickerBuilder {

    /** 选文档的请求码，与原库 FilePickerConst.REQUEST_CODE_DOC 相同 */
    public static final int REQUEST_CODE_DOC = 234;
    /** 结果中选中路径的键，与原库 FilePickerConst.KEY_SELECTED_DOCS 相同 */
    public static final String KEY_SELECTED_DOCS = "SELECTED_DOCS";

    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_TITLE = "TITLE";
    static final String EXTRA_THEME = "THEME";
    static final String EXTRA_EXTENSIONS = "EXTENSIONS";

    /** 原库默认支持的文档类型 */
    private static final String[] DOC_EXTENSIONS = {"pdf", "doc", "docx", "ppt", "pptx", "xls", "xlsx", "txt"};

    private final Bundle bundle = new Bundle();
    private final ArrayList<String> extensions = new ArrayList<>();
    private boolean docSupport = true;

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    /** 最多选几个 */
    public FilePickerBuilder setMaxCount(int maxCount) {
        bundle.putInt(EXTRA_MAX_COUNT, maxCount);
        return this;
    }

    /** 选择界面的标题 */
    public FilePickerBuilder setActivityTitle(String title) {
        bundle.putString(EXTRA_TITLE, title);
        return this;
    }

    /** 增加一类可选文件，extensions 如 ".pdf" */
    public FilePickerBuilder addFileSupport(String title, String[] extensions) {
        // The title is ignored and only the extensions are kept, whereas the library lists each
        // added file type under its own title.
        for (String extension : extensions) {
            String plain = extension.startsWith(".") ? extension.substring(1) : extension;
            if (!this.extensions.contains(plain)) this.extensions.add(plain);
        }
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        bundle.putInt(EXTRA_THEME, theme);
        return this;
    }

    /** false 时只可选 addFileSupport 加入的类型 */
    public FilePickerBuilder enableDocSupport(boolean status) {
        docSupport = status;
        return this;
    }

    /** 打开文档选择，结果回到 activity 的 onActivityResult */
    public void pickFile(Activity context) {
        ArrayList<String> all = new ArrayList<>(extensions);
        if (docSupport) {
            for (String extension : Arrays.asList(DOC_EXTENSIONS)) {
                if (!all.contains(extension)) all.add(extension);
            }
        }
        Intent intent = new Intent(context, FilePickerActivity.class);
        intent.putExtras(bundle);
        intent.putStringArrayListExtra(EXTRA_EXTENSIONS, all);
        context.startActivityForResult(intent, REQUEST_CODE_DOC);
    }
}
