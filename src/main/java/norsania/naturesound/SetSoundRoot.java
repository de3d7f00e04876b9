/*
 * Lets the user walk the directory tree, starting at external storage or at "/" when storage is
 * not mounted, and pick one folder as the sound root. A ListView shows the subfolder names of
 * currentPath, with a parent-directory entry at position 0 everywhere except "/". A tap moves
 * currentPath and rebuilds the list. A long press resolves the same path but returns it to the
 * caller and finishes. Both listeners share currentPath and folders, which must stay in step so
 * that a list position maps to the right name.
 */
package norsania.naturesound;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
 * 设置播放的声音文件的根目录的Activity
 * 以便使得播放的所有声音文件来源于在此指定的根目录
 */
public class SetSoundRoot extends Activity {

	private ListView folderList = null; // 列表
	private String currentPath = null; // 当前路径
	private List<String> folders = null; // 路径下的文件夹

	/* 重写 onCreate() */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		folderList = new ListView(this);

		// 找到SDCard的路径
		currentPath = this.getSdCardPath();
		// getSdCardPath returns null when the card is not mounted, so browsing then starts from
		// the filesystem root.
		if (currentPath == null) // 如果SDCard不存在,则显示根路径"/"
		{
			currentPath = "/";
		}

		// 得到路径下的文件夹
		folders = getFolderList(currentPath);

		if (folders != null) {
			folderList.setAdapter(new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, folders));
			setContentView(folderList);
		}

		// Both listeners index into the same folders list that backs this adapter.
		folderList.setOnItemClickListener(new FolderListClick()); // 点击列表项时
		folderList.setOnItemLongClickListener(new FolderListLongClick()); // 长按列表项时
	}

	// 获取路径下的文件列表
	private List<String> getFolderList(String path) {
		// listFiles gives null when the path is not a readable directory, and the method then
		// returns just the parent entry, or an empty list at "/".
		File file = new File(path);
		File[] filelist = file.listFiles();

		List<String> folders = new ArrayList<String>();

		// Putting the parent entry first makes position 0 mean "go up"; at "/" there is none, so
		// position 0 is the first folder.
		if (!path.equals("/")) // 在非根目录时才显示
		{
			folders.add("--- 返回上一层目录 ---");
		}

		if (filelist != null) {
			for (int i = 0; i < filelist.length; i++) {
				// Plain files are skipped, and folders keep the order listFiles returns them in.
				if (filelist[i].isDirectory()) {
					folders.add(filelist[i].getName());
				}
			}
			return folders;
		}

		return folders;
	}

	// 获取存储卡路径
	private String getSdCardPath() {
		// 判断存储卡是否存在
		boolean isCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (isCardExist) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	// 列表项单击
	class FolderListClick implements AdapterView.OnItemClickListener {
		/**
		 * Example: from "/sdcard", position 0 gives getParent() "/"; tapping "music" from "/" then
		 * gives "/music".
		 */
		public void onItemClick(AdapterView<?> parent, View clickedView,
				int position, long id) {
			if (folders != null) {
				// 根目录下没有"返回上一层目录"项
				if (position == 0 && !currentPath.equals("/")) {
					// 返回上一层目录
					String parentPath = new File(currentPath).getParent();
					// getParent() is null only for a root path, and then currentPath stays
					// unchanged.
					if (parentPath != null)
						currentPath = parentPath;
				}
				// 如果当前路径是根目录
				else if (currentPath.equals("/")) {
					// At "/" the name is appended directly so the path does not start with "//".
					currentPath += folders.get(position).toString();
				}
				// 如果是其他目录
				else {
					currentPath += "/" + folders.get(position).toString();
				}

				if (currentPath != null) {
					folders = getFolderList(currentPath);
				}
			}

			if (folders != null) {
				folderList
						.setAdapter(new ArrayAdapter<String>(SetSoundRoot.this,
								android.R.layout.simple_list_item_1, folders));
				setContentView(folderList);
			}
		}

	}

	// 长按列表项时
	class FolderListLongClick implements AdapterView.OnItemLongClickListener {
		/**
		 * Builds the path exactly as a tap does but returns it instead of browsing. Long-pressing
		 * the parent entry at "/sdcard" therefore selects "/".
		 */
		public boolean onItemLongClick(AdapterView<?> parent, View clickedView,
				int position, long id) {
			if (folders != null) {
				// 根目录下没有"返回上一层目录"项
				if (position == 0 && !currentPath.equals("/")) {
					// 返回上一层目录
					String parentPath = new File(currentPath).getParent();
					if (parentPath != null)
						currentPath = parentPath;
				}
				// 如果当前路径是根目录
				else if (currentPath.equals("/")) {
					currentPath += folders.get(position).toString();
				}
				// 如果是其他目录
				else {
					currentPath += "/" + folders.get(position).toString();
				}

				if (currentPath != null) {
					Intent intent = new Intent(SetSoundRoot.this,
							NatureSoundActivity.class);
					// The caller receives the chosen directory under the key "folderPath".
					intent.putExtra("folderPath", currentPath);
					SetSoundRoot.this.setResult(RESULT_OK, intent);
					SetSoundRoot.this.finish();
				}
			}

			return false;
		}

	}
}
