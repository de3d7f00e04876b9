/*
 * Reads and writes a Properties file at a given filesystem path: loadConfig returns whatever could
 * be read, and saveConfig replaces the file's contents with the given properties; both print
 * exceptions instead of throwing them.
 */
package norsania.naturesound;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class ConfigFile{
	
	public static Properties loadConfig(Context context, String file){
		Properties properties = new Properties();
		FileInputStream  s = null;
		try{
			s=new FileInputStream(file);
			// If opening or parsing fails, the returned object is empty or holds only the entries
			// read before the failure.
			properties.load(s);
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			try{
				s.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return properties;
	}
	
	public static void saveConfig(Context context, String file, Properties properties){
		FileOutputStream s = null;
		try{
			// Passing false truncates the file, so it ends up holding only the properties passed
			// in.
			s = new FileOutputStream(file,false);
			properties.store(s,"");
		}
		catch (Exception e){
			e.printStackTrace();
		}finally{
			try{ 
				s.close();
			}catch (Exception e){
				e.printStackTrace();
			}

		}
	}        
}
