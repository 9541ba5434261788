package com.example.myapplication;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OverlayManager {

    public interface OverlayListener {
        void onChannelSelectedInOverlay(ChannelItem channel);

        void onOverlayHidden();
    }

    private final PlayerActivity activity;
    private final View containerView;
    private final RecyclerView recyclerViewCategories;
    private final RecyclerView recyclerViewChannels;
    private final ArrayList<ChannelItem> globalChannels;
    private OverlayListener overlayListener;

    private ArrayList<CategoryItem> allCategoryList = new ArrayList<>();
    private ArrayList<CategoryItem> categoryList = new ArrayList<>();

    private int currentCategoryIndex = 0;

    private FloatingCategoryAdapter categoryAdapter;
    private FloatingChannelsAdapter channelsAdapter;

    public OverlayManager(PlayerActivity activity,
                          View containerView,
                          RecyclerView recyclerViewCategories,
                          RecyclerView recyclerViewChannels,
                          ArrayList<ChannelItem> globalChannels) {
        this.activity = activity;
        this.containerView = containerView;
        this.recyclerViewCategories = recyclerViewCategories;
        this.recyclerViewChannels = recyclerViewChannels;
        this.globalChannels = globalChannels;
        initOverlayAdapters();
    }

    public void setOverlayListener(OverlayListener overlayListener) {
        this.overlayListener = overlayListener;
    }

    private void initOverlayAdapters() {
        String json = DataHolder.getJsonData();
        // A missing JSON string is parsed as empty rather than passed on as null.
        if (json == null) json = "";

        allCategoryList.clear();
        allCategoryList.addAll(UtilsJson.parseCategories(json));

        fixCategoryChannelsGlobalIndex();

        ArrayList<ChannelItem> todos = new ArrayList<>();
        for (CategoryItem c : allCategoryList) {
            if (c.getSamples() != null) {
                todos.addAll(c.getSamples());
            }
        }
        if (todos.isEmpty() && !globalChannels.isEmpty()) {
            todos.addAll(globalChannels);
        }

        categoryList.clear();
        CategoryItem todosCat = new CategoryItem("TODOS", todos);
        categoryList.add(todosCat);
        categoryList.addAll(allCategoryList);

        recyclerViewCategories.setLayoutManager(
                new LinearLayoutManager(
                        activity,
                        LinearLayoutManager.VERTICAL,
                        false
                )
        );

        recyclerViewChannels.setLayoutManager(
                new LinearLayoutManager(
                        activity,
                        LinearLayoutManager.VERTICAL,
                        false
                )
        );

        recyclerViewCategories.setFocusable(true);
        recyclerViewCategories.setFocusableInTouchMode(true);
        recyclerViewChannels.setFocusable(true);
        recyclerViewChannels.setFocusableInTouchMode(true);

        // These ids link the two lists for D-pad focus search: right from categories lands in
        // channels, and left goes back.
        recyclerViewCategories.setNextFocusRightId(recyclerViewChannels.getId());
        recyclerViewChannels.setNextFocusLeftId(recyclerViewCategories.getId());

        categoryAdapter = new FloatingCategoryAdapter(categoryList, new FloatingCategoryAdapter.OnCategoryOverlayClickListener() {
            @Override
            public void onCategorySelected(int position) {
                // A click and a focus change both reload the channel list for that position, so
                // moving the D-pad over categories previews their channels.
                currentCategoryIndex = position;
                showChannelsForCategory(position);
            }

            @Override
            public void onCategoryFocused(int position) {
                // Esto se dispara en cada cambio de foco en el RecyclerView de categorías
                currentCategoryIndex = position;
                showChannelsForCategory(position);
            }

            @Override
            public void onCategoryNavigateRight(int position) {
                // Al presionar FLECHA DERECHA, pasamos el foco a la lista de canales.
                recyclerViewChannels.requestFocus();
            }
        });
        recyclerViewCategories.setAdapter(categoryAdapter);

        channelsAdapter = new FloatingChannelsAdapter(new ArrayList<>(),
                new FloatingChannelsAdapter.OnChannelOverlayClickListener() {
                    @Override
                    public void onChannelSelected(int adapterPosition) {
                        // The item is read from the channels adapter's own current list, not from
                        // categoryList. A null item or an unset listener drops the selection.
                        ChannelItem sel = channelsAdapter.getItem(adapterPosition);
                        if (sel != null && overlayListener != null) {
                            overlayListener.onChannelSelectedInOverlay(sel);
                        }
                    }

                    @Override
                    public void onChannelNavigateLeft() {
                        // Al presionar FLECHA IZQUIERDA, enfocamos la lista de categorías.
                        recyclerViewCategories.requestFocus();
                    }
                });
        recyclerViewChannels.setAdapter(channelsAdapter);

        showChannelsForCategory(0);
    }

    /** Corrige el 'globalIndex' de las muestras en las categorías. */
    private void fixCategoryChannelsGlobalIndex() {
        Map<String, Integer> map = new HashMap<>();
        for (ChannelItem ch : globalChannels) {
            String key = (ch.getName() + "__" + ch.getUrl()).toLowerCase().trim();
            map.put(key, ch.getGlobalIndex());
        }

        for (CategoryItem c : allCategoryList) {
            if (c.getSamples() == null) continue;
            for (ChannelItem s : c.getSamples()) {
                String k = (s.getName() + "__" + s.getUrl()).toLowerCase().trim();
                if (map.containsKey(k)) {
                    s.setGlobalIndex(map.get(k));
                }
            }
        }
    }

    private void showChannelsForCategory(int catIndex) {
        // An out-of-range position leaves the current channel list as it is.
        if (catIndex < 0 || catIndex >= categoryList.size()) return;
        CategoryItem chosen = categoryList.get(catIndex);

        if (chosen.getSamples() == null) {
            channelsAdapter.updateList(new ArrayList<>());
        } else {
            // The adapter receives a new list, not the category's own sample list.
            channelsAdapter.updateList(new ArrayList<>(chosen.getSamples()));
        }
    }

    public void showOverlay(ChannelItem playingNow) {
        containerView.setVisibility(View.VISIBLE);
        containerView.setFocusable(true);
        containerView.setFocusableInTouchMode(true);
        containerView.requestFocus();

        int foundCatIndex = findCategoryIndexForChannel(playingNow);
        if (foundCatIndex == -1) foundCatIndex = 0;

        this.currentCategoryIndex = foundCatIndex;
        showChannelsForCategory(foundCatIndex);

        recyclerViewCategories.scrollToPosition(foundCatIndex);

        // For example, if the playing channel is the fifth entry of the chosen category, foundCh
        // is 4 and the channel list scrolls there.
        int foundCh = findChannelIndexInCategory(categoryList.get(foundCatIndex), playingNow);
        if (foundCh != -1) {
            recyclerViewChannels.scrollToPosition(foundCh);
        }

        final int catIdxFinal = foundCatIndex;

        // Posting waits until the new list and scroll are laid out. findViewByPosition returns
        // null for a row that is not laid out, and then focus goes to the category row instead.
        recyclerViewChannels.post(() -> {
            if (foundCh != -1) {
                View childView = recyclerViewChannels.getLayoutManager().findViewByPosition(foundCh);
                if (childView != null) {
                    childView.requestFocus();
                } else {
                    requestFocusOnCategory(catIdxFinal);
                }
            } else {
                requestFocusOnCategory(catIdxFinal);
            }
        });
    }

    private void requestFocusOnCategory(int catIdx) {
        // Posted again so the category list's scrollToPosition has laid out the row first. If the
        // row is still not attached, focus stays where it was.
        recyclerViewCategories.post(() -> {
            View categoryView = recyclerViewCategories.getLayoutManager().findViewByPosition(catIdx);
            if (categoryView != null) {
                categoryView.requestFocus();
            }
        });
    }

    public void hideOverlay() {
        containerView.setVisibility(View.GONE);
        if (overlayListener != null) overlayListener.onOverlayHidden();
    }

    private int findCategoryIndexForChannel(ChannelItem globalChan) {
        if (globalChan == null) return -1;
        int needleIndex = globalChan.getGlobalIndex();

        for (int i = 0; i < categoryList.size(); i++) {
            CategoryItem cat = categoryList.get(i);
            if (cat.getSamples() == null) continue;
            for (ChannelItem c : cat.getSamples()) {
                if (c.getGlobalIndex() == needleIndex) {
                    return i;
                }
            }
        }
        return -1;
    }

    private int findChannelIndexInCategory(CategoryItem cat, ChannelItem ch) {
        if (cat == null || ch == null || cat.getSamples() == null) {
            return -1;
        }
        // Matching uses the global index rather than object identity or name, so it relies on the
        // re-linking done at setup.
        int needleIndex = ch.getGlobalIndex();
        List<ChannelItem> samples = cat.getSamples();
        for (int i = 0; i < samples.size(); i++) {
            if (samples.get(i).getGlobalIndex() == needleIndex) {
                return i;
            }
        }
        return -1;
    }
}
