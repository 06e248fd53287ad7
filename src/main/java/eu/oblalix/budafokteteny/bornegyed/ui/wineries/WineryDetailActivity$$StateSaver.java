/*
 * Copies the three @State fields of WineryDetailActivity into a Bundle and back through a shared
 * InjectionHelper, keyed by field name. save writes preferExhibitionLocation, winery and wineryId,
 * and restore reads them under the same keys, so a key renamed in one method must also be renamed
 * in the other.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.wineries;

public class WineryDetailActivity$$StateSaver<T extends eu.oblalix.budafokteteny.bornegyed.ui.wineries.WineryDetailActivity> extends com.evernote.android.state.Injector.Object<T> {

	/**
	 * Nothing is added to this map, since all three fields use the helper's built-in boolean,
	 * parcelable and int handling and need no custom Bundler.
	 */
	private static final java.util.HashMap<String, com.evernote.android.state.Bundler<?>> BUNDLERS = new java.util.HashMap<String, com.evernote.android.state.Bundler<?>>();
	private static final com.evernote.android.state.InjectionHelper HELPER = new com.evernote.android.state.InjectionHelper("eu.oblalix.budafokteteny.bornegyed.ui.wineries.WineryDetailActivity$$StateSaver", BUNDLERS);

	public void restore(T target, android.os.Bundle source) {
		target.preferExhibitionLocation = HELPER.getBoolean(source, "preferExhibitionLocation");
		target.winery = HELPER.getParcelable(source, "winery");
		target.wineryId = HELPER.getInt(source, "wineryId");
	}

	public void save(T target, android.os.Bundle destination) {
		HELPER.putBoolean(destination, "preferExhibitionLocation", target.preferExhibitionLocation);
		HELPER.putParcelable(destination, "winery", target.winery);
		HELPER.putInt(destination, "wineryId", target.wineryId);
	}
}
