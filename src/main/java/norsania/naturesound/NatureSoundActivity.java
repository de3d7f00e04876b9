/*
 * Main screen of a player that plays sounds in four slots, each picked with one of four moon
 * buttons. On create it reads a saved sound folder from a properties file, scans its subfolders
 * into group and file lists for an expandable drawer, and paints a random star background. Tapping
 * a file sends a play intent with path and volume to the SoundPlayer service for the current slot,
 * and a long press on the earth button sends stop. Slot labels, the slot id and the earth button's
 * alpha and volume are read from SoundPlayer's static fields in onStart and written back there
 * before a minimize finishes the activity.
 */
package norsania.naturesound;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import norsania.util.Screen;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;

import net.youmi.android.AdManager;

public class NatureSoundActivity extends Activity
{
	static 
	{
		// Runs once when the class is loaded, before the first activity instance is created.
		AdManager.init("YOUR_APP_ID", "YOUR_APP_SECRET", 30, false, 2.0);
	}

	/**
	 * Item ids for the options menu, matched in onOptionsItemSelected.
	 */
	private final int MENU_ADD_FOLDER = 1;
	private final int MENU_HELP = 2;
	private final int MENU_QUITTIMER = 3;

	private EarthButton earthBtn = null;
	private ImageButton moonBtn[] = null;
	private TextView tv1 = null, volTv = null;
	private TextView drawerTitle = null;
	private Screen screen = null;
	private SlidingDrawer soundDrawer = null;

	/**
	 * Parallel lists for the drawer: entry k of soundNameList holds the file names of group k in
	 * soundGroupList.
	 */
	private List<String> soundGroupList = null;
	private List<List<String>> soundNameList = null;
	/**
	 * Maps "group/file" to the file's full path; filled by setSoundList and read on each list tap.
	 */
	private TreeMap<String, String> soundMap = null;
	private ExpandableListView soundListView = null;
	private ExpandableAdapter soundListAdapter = null;

	/**
	 * Current slot, 0 to 3; it indexes groupName, soundName, moonBtn and the earth button's volume
	 * array.
	 */
	private int planetId = 0;
	/**
	 * Per-slot labels; the initial text is the idle label that a long press on the earth button
	 * writes back. onStart replaces these arrays with SoundPlayer's own.
	 */
	private String groupName[] =
	{ "未播放", "未播放", "未播放", "未播放" };
	private String soundName[] =
	{ "未播放", "未播放", "未播放", "未播放" };
	private String planetName = "E1M1";

	private int screenWidth = 0, screenHeight = 0;
	private String folderPath = null;
	private Vibrator vibrator = null;
	private String confile = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		screen = new Screen(this);
		screenWidth = screen.getWidth();
		screenHeight = screen.getHeight();

		screen.setScreen(true, Screen.ORIENTATION_NOSENSOR);

		setContentView(R.layout.main);

		// Needs screenWidth and screenHeight from above and the layout from setContentView, since
		// it draws a screen-sized bitmap onto baseLayout.
		setBackground();

		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		tv1 = (TextView) findViewById(R.id.tv1);
		volTv = (TextView) findViewById(R.id.volTv);
		drawerTitle = (TextView) findViewById(R.id.drawerTitle);

		soundGroupList = new ArrayList<String>();
		soundNameList = new ArrayList<List<String>>();
		soundMap = new TreeMap<String, String>();

		// Resolves to "/data/data/norsania.naturesound/ConfigFile.txt", inside the app's private
		// data directory.
		confile = Environment.getDataDirectory().getPath() + "/data/"
				+ NatureSoundActivity.class.getPackage().getName() + "/ConfigFile.txt";

		// A null folderPath means no folder was ever chosen, so help is shown instead of scanning.
		folderPath = ConfigFile.loadConfig(this, confile).getProperty("folderPath");

		if (folderPath != null)
		{
			// Filled before the adapter is built, so the drawer shows the saved folder's contents
			// from the start.
			setSoundList(folderPath);
		}
		else
		{
			showHelpDialog();
		}

		soundListView = (ExpandableListView) findViewById(R.id.soundList);
		soundListAdapter = new ExpandableAdapter(this, soundGroupList, soundNameList);
		soundListView.setAdapter(soundListAdapter);
		soundListView.setOnChildClickListener(new SoundListClick());

		moonBtn = new ImageButton[4];
		moonBtn[0] = (ImageButton) findViewById(R.id.moonBtn1);
		moonBtn[1] = (ImageButton) findViewById(R.id.moonBtn2);
		moonBtn[2] = (ImageButton) findViewById(R.id.moonBtn3);
		moonBtn[3] = (ImageButton) findViewById(R.id.moonBtn4);
		moonBtn[0].setOnClickListener(new MoonClick());
		moonBtn[1].setOnClickListener(new MoonClick());
		moonBtn[2].setOnClickListener(new MoonClick());
		moonBtn[3].setOnClickListener(new MoonClick());

		earthBtn = (EarthButton) findViewById(R.id.earthBtn);
		// Earth button size is width minus a fifth of the height, e.g. 480x800 gives 480 - 160 =
		// 320.
		earthBtn.setSize(screenWidth - screenHeight / 5);
		earthBtn.setOnClickListener(new EarthClick());
		earthBtn.setOnLongClickListener(new EarthLongClick());

		soundDrawer = (SlidingDrawer) findViewById(R.id.soundDrawer);
		soundDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener()
		{
			@Override
			public void onDrawerClosed()
			{
				drawerTitle.setText("");
			}
		});
		soundDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener()
		{
			@Override
			public void onDrawerOpened()
			{
				drawerTitle.setText("请选择");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// requestCode is not checked; both callers launch SetSoundRoot with code 0.
		switch (resultCode)
		{
		case RESULT_OK:
		{
			folderPath = data.getExtras().getString("folderPath");
			Toast.makeText(this, "已选中目录: " + folderPath,
					Toast.LENGTH_LONG).show();

			// Saves the chosen folder so the next onCreate reloads it instead of showing help.
			Properties prop = new Properties();
			prop.put("folderPath", folderPath);
			ConfigFile.saveConfig(this, confile, prop);

			// setSoundList refills the same list objects handed to the adapter in onCreate, then
			// the adapter is told the data changed.
			setSoundList(folderPath);
			soundDrawer.animateOpen();
			soundListAdapter.notifyDataSetChanged();
		}
			break;
		default:
			Toast.makeText(this, "您没有选择音乐所在目录",
					Toast.LENGTH_LONG).show();
			break;
		}
	}

	private void setBackground()
	{
		int i;
		int starX, starY, starNum;
		Bitmap bgimg = Bitmap.createBitmap(screenWidth, screenHeight,
				Bitmap.Config.ARGB_8888);

		Bitmap imgStarSmall = ((BitmapDrawable) getResources().getDrawable(R.drawable.star))
				.getBitmap();
		Bitmap imgStarBig = ((BitmapDrawable) getResources().getDrawable(R.drawable.star1))
				.getBitmap();

		Paint paint = new Paint();
		paint.setColor(Color.BLACK);

		Canvas canvas = new Canvas(bgimg);
		canvas.drawRect(0, 0, screenWidth, screenHeight, paint);

		// 5 to 14 small stars: Math.random() * 10 truncates to 0..9, plus 5.
		starNum = (int) (Math.random() * 10) + 5;
		for (i = 0; i < starNum; i++)
		{
			starX = (int) (Math.random() * screenWidth);
			starY = (int) (Math.random() * screenHeight);
			canvas.drawBitmap(imgStarSmall, starX, starY, paint);
		}
		// 3 to 7 large stars. Positions are top-left corners, so stars near the right or bottom
		// edge are clipped.
		starNum = (int) (Math.random() * 5) + 3;
		for (i = 0; i < starNum; i++)
		{
			starX = (int) (Math.random() * screenWidth);
			starY = (int) (Math.random() * screenHeight);
			canvas.drawBitmap(imgStarBig, starX, starY, paint);
		}

		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();

		// Called again on each moon tap, so the star pattern changes whenever the slot changes.
		BitmapDrawable bgDrawable = new BitmapDrawable(bgimg);
		LinearLayout layout = (LinearLayout) findViewById(R.id.baseLayout);
		layout.setBackgroundDrawable(bgDrawable);
	}

	@Override
	protected void onStart()
	{
		// These assign references, so from here on the activity and the service share the same
		// label arrays.
		groupName = SoundPlayer.groupName;
		soundName = SoundPlayer.soundName;
		planetId = SoundPlayer.planetId;
		earthBtn.earthAlpha = SoundPlayer.earthAlpha;
		earthBtn.earthVolume = SoundPlayer.earthVolume;
		earthBtn.setEarthBtnAlpha();
		tv1.setText("S: " + soundName[planetId] + "\n" +
				"G: " + groupName[planetId] + "\n" +
				"ID: " + planetName);

		earthBtn.setTextView(volTv);
		earthBtn.setPlanetId(planetId);
		// Clicking the saved slot's moon runs MoonClick, which highlights it, sets planetName from
		// its tag and redraws.
		moonBtn[planetId].performClick();
		super.onStart();
	}

	private void setSoundList(String rootPath)
	{
		int i;
		// Cleared first so scanning a new folder replaces the old entries instead of adding to
		// them.
		soundGroupList.clear();
		soundNameList.clear();
		soundMap.clear();

		File soundRoot = new File(rootPath);
		File soundFolder[] = null;

		if (soundRoot.exists() && soundRoot.isDirectory())
		{
			soundFolder = soundRoot.listFiles();

			if (soundFolder != null)
			{
				for (i = 0; i < soundFolder.length; i++)
				{
					// Only subfolders become groups; files directly in the root are ignored.
					if (soundFolder[i].isDirectory())
					{
						soundGroupList.add(soundFolder[i].getName());
					}
				}
			}
		}

		// Entries that are plain files give null from listFiles and add no name list; for
		// subfolders, name lists are added in the same order as their groups.
		if (soundFolder != null)
			for (i = 0; i < soundFolder.length; i++)
			{
				File soundFiles[] = soundFolder[i].listFiles();

				if (soundFiles != null)
				{
					List<String> tempArray = new ArrayList<String>();
					for (int j = 0; j < soundFiles.length; j++)
					{
						// Only files one level down are listed; folders nested inside a group are
						// skipped.
						if (soundFiles[j].isFile())
						{
							String tempName = soundFiles[j].getName();
							// Keyed by folder and file name, so same-named files in two folders
							// keep their own paths.
							soundMap.put(soundFolder[i].getName() + "/" + tempName, soundFiles[j].getPath());
							tempArray.add(tempName);
						}
					}
					soundNameList.add(tempArray);
				}
			}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean returnValue = false;

		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back closes an open drawer first, otherwise asks whether to minimize or exit; both
			// branches consume the key.
			if (soundDrawer.isOpened())
			{
				soundDrawer.animateClose();
				returnValue = true;
			}
			else
			{
				backKeyDialog();
				returnValue = true;
			}
		} else
			returnValue = super.onKeyDown(keyCode, event);
		return returnValue;
	}

	protected void backKeyDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("您是要？");
		builder.setMessage("请选择您需要的操作:");
		builder.setPositiveButton("最小化",
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						// Saves the UI state into SoundPlayer's static fields for the next
						// onStart; the service is not stopped, so playback goes on after finish.
						SoundPlayer.groupName = groupName;
						SoundPlayer.soundName = soundName;
						SoundPlayer.planetId = planetId;
						SoundPlayer.earthAlpha = earthBtn.earthAlpha;
						SoundPlayer.earthVolume = earthBtn.earthVolume;
						NatureSoundActivity.this.finish();
					}
				});
		builder.setNegativeButton("退出",
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						// Exit stops the service, then ends the whole process with System.exit.
						Intent intent = new Intent(
								NatureSoundActivity.this, SoundPlayer.class);
						stopService(intent);
						System.exit(0);
					}
				});
		builder.create().show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(0, MENU_QUITTIMER, 0, "定时退出");
		menu.add(0, MENU_ADD_FOLDER, 0, "重设目录");
		menu.add(0, MENU_HELP, 0, "帮助");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean returnValue = false;
		switch (item.getItemId())
		{
		case MENU_ADD_FOLDER:
		{
			// SetSoundRoot returns the chosen path in the "folderPath" extra, handled in
			// onActivityResult.
			Intent intent = new Intent(NatureSoundActivity.this,
					SetSoundRoot.class);
			startActivityForResult(intent, 0);
			returnValue = true;
		}
			break;
		case MENU_HELP:
			showHelpDialog();
			returnValue = true;
			break;
		case MENU_QUITTIMER:
		{
			Intent intent = new Intent(NatureSoundActivity.this,
					QuitTimer.class);
			startActivity(intent);
			returnValue = true;
		}
			break;
		default:
			returnValue = false;
			break;
		}
		return returnValue;
	}

	private void showHelpDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("帮助");
		builder.setMessage(R.string.help_msg);
		builder.create().show();
	}

	class EarthClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// startActivityForResult returns at once, so the drawer opens before a folder is
			// picked; the list is filled when onActivityResult receives it.
			if (folderPath == null)
			{
				Intent intent = new Intent(NatureSoundActivity.this,
				SetSoundRoot.class);
				startActivityForResult(intent, 0);
				soundDrawer.animateOpen();
				soundListAdapter.notifyDataSetChanged();
			}
			else
				soundDrawer.animateOpen();
		}
	}

	class EarthLongClick implements View.OnLongClickListener
	{
		@Override
		public boolean onLongClick(View v)
		{
			// Clears the labels of the current slot and sends CTRL_STOP for that slot to the
			// service.
			groupName[planetId] = "未播放";
			soundName[planetId] = "未播放";
			tv1.setText("S: " + soundName[planetId] + "\n" +
					"G: " + groupName[planetId] + "\n" +
					"ID: " + planetName);
			Intent intent = new Intent(NatureSoundActivity.this, SoundPlayer.class);
			Bundle bundle = new Bundle();
			bundle.putInt("planetId", planetId);
			bundle.putInt("ctrlId", SoundPlayer.CTRL_STOP);
			intent.putExtras(bundle);
			startService(intent);

			if (vibrator != null)
				vibrator.vibrate(50);
			// Returning true consumes the long press, so EarthClick does not also fire.
			return true;
		}
	}

	class MoonClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// All four moons are reset to the plain image before the tapped one is highlighted.
			for (int i = 0; i < 4; i++)
			{
				moonBtn[i].setBackgroundResource(R.drawable.moon_50);
			}
			v.setBackgroundResource(R.drawable.moon_50_foc);
			// Each moon's tag names its slot; an unmatched tag leaves planetId unchanged while
			// planetName still takes the tag.
			planetName = v.getTag().toString();

			if (planetName.equals("E1M1"))
				planetId = SoundPlayer.ID_E1M1;
			else if (planetName.equals("E1M2"))
				planetId = SoundPlayer.ID_E1M2;
			else if (planetName.equals("E1M3"))
				planetId = SoundPlayer.ID_E1M3;
			else if (planetName.equals("E1M4"))
				planetId = SoundPlayer.ID_E1M4;

			setBackground();
			earthBtn.setPlanetId(planetId);
			// The earth button gets the new slot and refreshes its alpha for it.
			earthBtn.setEarthBtnAlpha();
			tv1.setText("S: " + soundName[planetId] + "\n" +
					"G: " + groupName[planetId] + "\n" +
					"ID: " + planetName);
		}
	}

	class SoundListClick implements ExpandableListView.OnChildClickListener
	{
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id)
		{
			// The current slot's labels take the tapped file and its group.
			soundName[planetId] = (String) soundListAdapter.getChild(
					groupPosition, childPosition);
			groupName[planetId] = (String) soundListAdapter.getGroup(groupPosition);
			tv1.setText("S: " + soundName[planetId] + "\n" +
					"G: " + groupName[planetId] + "\n" +
					"ID: " + planetName);

			// The path is found by group and file name, as setSoundList keys it.
			String soundPath = soundMap.get(groupName[planetId] + "/" + soundName[planetId]);
			Intent intent = new Intent(NatureSoundActivity.this, SoundPlayer.class);
			Bundle bundle = new Bundle();
			bundle.putInt("planetId", planetId);
			// CTRL_PLAY carries the file path and this slot's current volume.
			bundle.putInt("ctrlId", SoundPlayer.CTRL_PLAY);
			bundle.putInt("soundVol", earthBtn.earthVolume[planetId]);
			bundle.putString("soundPath", soundPath);
			intent.putExtras(bundle);
			startService(intent);

			return true;
		}
	}
}
