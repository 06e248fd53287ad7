/*
 * Lists news articles fetched from the API, filtered by the category ids the user picks in a
 * CategoryFilterDialog. The shared state is the loaded response and the selected ids. onStart
 * requests news only while response is null, onNewsLoaded stores the response and redraws the
 * list, and the filter menu item appears only once a response exists. Choosing categories clears
 * response and loads again, so the full-screen progress view replaces the list during that
 * request. Errors appear in the empty view when nothing has loaded yet, and as a toast over the
 * current list otherwise.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;

import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.api.entities.bornegyed.Article;
import eu.oblalix.budafokteteny.bornegyed.api.responses.ErrorResponse;
import eu.oblalix.budafokteteny.bornegyed.api.responses.bornegyed.NewsResponse;
import eu.oblalix.toolkit.ui.views.EmptyViewHolder;

import java.util.ArrayList;

import eu.oblalix.budafokteteny.bornegyed.api.ApiClient;

public class NewsFragment extends Fragment implements EmptyViewHolder.OnRetryClickListener,
        ArticleListAdapter.OnArticleClickListener, CategoryFilterDialog.OnCategoriesSelectedListener,
        SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.empty_container)
    View emptyContainer;

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Null means nothing is loaded yet for the current filter. loadNews, showError,
     * showFilterDialog and the menu all branch on it.
     */
    @State NewsResponse response;
    /**
     * An empty list means no filter. The ids are joined into the request by
     * getSelectedCategoryIds.
     */
    @State ArrayList<Integer> selectedArticleCategories = new ArrayList<>();

    private EmptyViewHolder emptyViewHolder;
    private ArticleListAdapter articleListAdapter;
    /**
     * Handle to the request in flight. It is disposed before a new request starts and when the
     * view is destroyed.
     */
    private Disposable requestDisposable;

    public NewsFragment() {
        setHasOptionsMenu(true);
    }

    /**
     * Example: [3, 5] gives "3,5", because a comma goes before each id except the first. A null or
     * empty list gives null, so no filter value is sent.
     */
    private String getSelectedCategoryIds() {
        String selectedCategoryIds = null;

        if (selectedArticleCategories != null && !selectedArticleCategories.isEmpty()) {
            selectedCategoryIds = "";
            for (int selectedArticleCategory : selectedArticleCategories) {
                if (!selectedCategoryIds.isEmpty()) {
                    selectedCategoryIds += ",";
                }

                selectedCategoryIds += selectedArticleCategory;
            }
        }

        return selectedCategoryIds;
    }

    private void showError(Throwable throwable) {
        throwable.printStackTrace();

        // from may return null. Both branches below then fall back to the generic request_error
        // text.
        final ErrorResponse er = ErrorResponse.from(throwable);

        refreshLayout.setRefreshing(false);

        // With nothing loaded, the error takes the empty view's place. Otherwise a toast keeps the
        // old list on screen.
        if (response == null) {
            if (er != null && er.hasErrors()) {
                emptyViewHolder.showError(er.getSomeError());
            } else {
                emptyViewHolder.showError(R.string.request_error);
            }
        } else {
            // requireContext throws when the fragment is not attached, so the toast is skipped in
            // that case.
            if (isAdded()) {
                if (er != null && er.hasErrors()) {
                    Toast.makeText(requireContext(), er.getSomeError(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(requireContext(), R.string.request_error, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void onNewsLoaded(NewsResponse response) {
        this.response = response;

        if (getActivity() != null) {
            // Invalidating the menu makes onPrepareOptionsMenu run again, which shows the filter
            // item now that response is set.
            getActivity().invalidateOptionsMenu();
        }

        showArticles();
    }

    private void showFilterDialog() {
        // The categories come from the response, so there is nothing to offer before one has
        // loaded.
        if (response == null) {
            return;
        }

        CategoryFilterDialog dialog = new CategoryFilterDialog(getActivity());
        dialog.setCategories(response.articleCategories, selectedArticleCategories);
        dialog.setListener(this);
        dialog.show();
    }

    private void showArticles() {
        refreshLayout.setRefreshing(false);

        // The list is made visible only when there are articles to set. Otherwise its visibility
        // is left as it was.
        if (response != null && response.articles != null) {
            articleListAdapter.setItems(response.articles);
            refreshLayout.setVisibility(View.VISIBLE);
        }

        // Every case except an empty article list hides the empty view, including response being
        // null. On a first start the view is created with a null response, and the progress shown
        // by loadNews then replaces this.
        if (response != null && response.articles != null && response.articles.isEmpty()) {
            emptyViewHolder.showEmpty(R.string.no_news_articles_found);
        } else {
            emptyViewHolder.hideAll();
        }
    }

    private void loadNews() {
        // The full-screen progress appears only when nothing is loaded. On a swipe refresh, the
        // refresh spinner shows over the current list instead.
        if (response == null) {
            emptyViewHolder.showProgress();
            refreshLayout.setVisibility(View.GONE);
        }

        String selectedCategoryIds = getSelectedCategoryIds();

        // A request still running is dropped, so an older filter's result can't come last.
        if (requestDisposable != null)
            requestDisposable.dispose();
        // The request runs on the io scheduler, and its results come back on the main thread
        // because both callbacks touch views.
        requestDisposable = ApiClient.getService().getNewsArticles(selectedCategoryIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> onNewsLoaded(response),
                        e -> showError(e)
                );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restoring happens here, before onCreateView, so showArticles there can redraw a restored
        // response.
        StateSaver.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.news_list, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated through a dark theme overlay instead of the inflater's own theme.
        Context context = new ContextThemeWrapper(inflater.getContext(), R.style.ThemeOverlay_App_Dark);
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_news, container, false);
        ButterKnife.bind(this, view);

        emptyViewHolder = new EmptyViewHolder(emptyContainer);
        emptyViewHolder.setRetryListener(this);

        refreshLayout.setColorSchemeResources(R.color.main_color);
        refreshLayout.setOnRefreshListener(this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));

        articleListAdapter = new ArticleListAdapter();
        articleListAdapter.setOnArticleClickListener(this);
        recyclerView.setAdapter(articleListAdapter);

        showArticles();

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_filters:
                showFilterDialog();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem item = menu.findItem(R.id.action_filters);
        // The item is shown only once a response exists, and it is enabled whenever it is visible.
        item.setVisible(response != null).setEnabled(item.isVisible());

        // The badge icon marks an active filter.
        if (!selectedArticleCategories.isEmpty()) {
            item.setIcon(R.drawable.ic_search_white_with_badge_24dp);
        } else {
            item.setIcon(R.drawable.ic_search_white_24dp);
        }
    }

    @Override
    public void onCategoriesSelected(ArrayList selectedCategories) {
        // This keeps the list object the dialog passed in, so the clear below changes that same
        // list.
        selectedArticleCategories = selectedCategories;

        // Selecting every category is treated the same as having no filter
        if (response != null && response.articleCategories != null && response.articleCategories.size() == selectedArticleCategories.size()) {
            selectedArticleCategories.clear();
        }

        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }

        // Clearing response makes loadNews show the progress view and hide the old list, and makes
        // onStart load again if this request is dropped.
        response = null;
        loadNews();
    }

    @Override
    public void onArticleClick(Article article) {
        Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
        // Only the article id is passed, under the key "article_id".
        intent.putExtra("article_id", article.id);
        startActivity(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        StateSaver.saveInstanceState(this, outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // A restored response skips the request. A request disposed in onDestroyView left response
        // null, so it starts again here.
        if (response == null) {
            loadNews();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The request's callbacks touch this view. A response still missing is loaded again when
        // the view comes back.
        if (requestDisposable != null) {
            // Nulling the field keeps loadNews from disposing an already finished handle again.
            requestDisposable.dispose();
            requestDisposable = null;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh reloads with the current filter and keeps the old list visible until the new
        // one arrives.
        loadNews();
    }

    @Override
    public void onRetryClick(View view) {
        // A retry runs the same request. Since response is still null, the progress view shows
        // again.
        loadNews();
    }
}
