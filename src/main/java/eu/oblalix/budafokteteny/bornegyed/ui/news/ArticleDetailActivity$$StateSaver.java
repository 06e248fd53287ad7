/*
 * Copies ArticleDetailActivity's two @State fields, the loaded article and its id, to and from a
 * Bundle. The keys match the field names and must agree between save and restore.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.news;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;

public class ArticleDetailActivity$$StateSaver<T extends ArticleDetailActivity> extends Injector.Object<T> {
	private static final HashMap<String,Bundler<?>> BUNDLERS=new HashMap<>();
	private static final InjectionHelper HELPER=new InjectionHelper("eu.oblalix.budafokteteny.bornegyed.ui.news.ArticleDetailActivity$$StateSaver",BUNDLERS);
	@Override
	public void restore(T target,Bundle source){
		target.article=HELPER.getParcelable(source,"article");
		target.articleId=HELPER.getInt(source,"articleId");
		}
	@Override
	public void save(T target,Bundle destination){
		HELPER.putParcelable(destination,"article",target.article);
		HELPER.putInt(destination,"articleId",target.articleId);
		}
	}
