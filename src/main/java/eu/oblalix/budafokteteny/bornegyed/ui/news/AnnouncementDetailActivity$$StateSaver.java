/*
 * Copies AnnouncementDetailActivity's two @State fields, the loaded announcement and its id,
 * between the activity and a Bundle. The keys match the field names, and save and restore must use
 * the same keys for a value to survive recreation.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.news;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class AnnouncementDetailActivity$$StateSaver<T extends AnnouncementDetailActivity> extends Injector.Object<T> {
	private static final HashMap<String,Bundler<?>> BUNDLERS=new HashMap<>();
	private static final InjectionHelper HELPER=new InjectionHelper("eu.oblalix.budafokteteny.bornegyed.ui.news.AnnouncementDetailActivity$$StateSaver",BUNDLERS);
	@Override
	public void restore(T target,Bundle source){
		target.announcement=HELPER.getParcelable(source,"announcement");
		target.announcementId=HELPER.getInt(source,"announcementId");
		}
	@Override
	public void save(T target,Bundle destination){
		HELPER.putParcelable(destination,"announcement",target.announcement);
		HELPER.putInt(destination,"announcementId",target.announcementId);
		}
	}
