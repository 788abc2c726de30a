package com.lordeza.lilasbebe.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one fragment stack per bottom tab inside a single container. Only the top fragment of the
 * current tab is attached; every other fragment stays in the FragmentManager detached, so it keeps
 * its state and gets onResume again when it is attached back. Each stack holds the tags of its
 * fragments, bottom (the tab's root) first.
 */
public class FragNavController {

    private static final String EXTRA_CURRENT_TAB = "com.lordeza.lilasbebe.views.FragNavController:current_tab";
    private static final String EXTRA_TAG_COUNT = "com.lordeza.lilasbebe.views.FragNavController:tag_count";
    private static final String EXTRA_STACK = "com.lordeza.lilasbebe.views.FragNavController:stack_";

    public enum TransactionType {
        PUSH,
        POP
    }

    public interface TransactionListener {
        void onTabTransaction(Fragment fragment, int index);

        void onFragmentTransaction(Fragment fragment, TransactionType transactionType);
    }

    public interface RootFragmentListener {
        /**
         * Called once per tab, the first time the tab is shown, for index 0 to numberOfTabs - 1.
         */
        Fragment getRootFragment(int index);
    }

    private final FragmentManager mFragmentManager;
    private final int mContainerId;
    private final TransactionListener mTransactionListener;
    private final RootFragmentListener mRootFragmentListener;
    private final List<ArrayList<String>> mFragmentStacks = new ArrayList<>();
    private int mSelectedTabIndex = -1;
    /**
     * Numbers the tags, so that two fragments of the same class never share one.
     */
    private int mTagCount = 0;
    /**
     * True while executePendingTransactions runs. A fragment that navigates from its onResume (the
     * baby wizard does) commits during that run; its transaction is only queued, and the running
     * call picks it up before returning.
     */
    private boolean mExecutingTransaction = false;

    public static Builder newBuilder(Bundle savedInstanceState, FragmentManager fragmentManager, int containerId) {
        return new Builder(savedInstanceState, fragmentManager, containerId);
    }

    public static class Builder {
        private final Bundle mSavedInstanceState;
        private final FragmentManager mFragmentManager;
        private final int mContainerId;
        private TransactionListener mTransactionListener;
        private RootFragmentListener mRootFragmentListener;
        private int mNumberOfTabs;

        Builder(Bundle savedInstanceState, FragmentManager fragmentManager, int containerId) {
            mSavedInstanceState = savedInstanceState;
            mFragmentManager = fragmentManager;
            mContainerId = containerId;
        }

        public Builder transactionListener(TransactionListener transactionListener) {
            mTransactionListener = transactionListener;
            return this;
        }

        public Builder rootFragmentListener(RootFragmentListener rootFragmentListener, int numberOfTabs) {
            mRootFragmentListener = rootFragmentListener;
            mNumberOfTabs = numberOfTabs;
            return this;
        }

        public FragNavController build() {
            if (mRootFragmentListener == null) {
                throw new IllegalStateException("A RootFragmentListener is required");
            }
            return new FragNavController(this);
        }
    }

    /**
     * Restores the stacks saved by onSaveInstanceState; the FragmentManager has restored the
     * fragments themselves. Without saved state it shows tab 0.
     */
    private FragNavController(Builder builder) {
        mFragmentManager = builder.mFragmentManager;
        mContainerId = builder.mContainerId;
        mTransactionListener = builder.mTransactionListener;
        mRootFragmentListener = builder.mRootFragmentListener;

        Bundle saved = builder.mSavedInstanceState;
        boolean restored = saved != null && saved.containsKey(EXTRA_CURRENT_TAB);
        for (int i = 0; i < builder.mNumberOfTabs; i++) {
            ArrayList<String> stack = restored ? saved.getStringArrayList(EXTRA_STACK + i) : null;
            mFragmentStacks.add(stack != null ? stack : new ArrayList<String>());
        }

        if (restored) {
            mSelectedTabIndex = saved.getInt(EXTRA_CURRENT_TAB, -1);
            mTagCount = saved.getInt(EXTRA_TAG_COUNT, 0);
        } else if (!mFragmentStacks.isEmpty()) {
            switchTab(0);
        }
    }

    /**
     * Detaches the shown fragment and shows the top of the tab at index, creating its root on the
     * first visit. Switching to the current tab only makes sure its top is shown.
     */
    public void switchTab(int index) {
        if (index < 0 || index >= mFragmentStacks.size()) {
            throw new IndexOutOfBoundsException("Can't switch to a tab that hasn't been initialized, index : " + index);
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (index != mSelectedTabIndex) {
            Fragment current = getCurrentFragment();
            if (current != null) {
                ft.detach(current);
            }
            mSelectedTabIndex = index;
        }
        Fragment fragment = showTop(ft);
        commit(ft);

        if (mTransactionListener != null) {
            mTransactionListener.onTabTransaction(fragment, mSelectedTabIndex);
        }
    }

    /**
     * Puts fragment on top of the current tab's stack. The previous top is detached, not removed.
     */
    public void pushFragment(Fragment fragment) {
        if (fragment == null || mSelectedTabIndex < 0) return;

        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment current = getCurrentFragment();
        if (current != null) {
            ft.detach(current);
        }
        String tag = generateTag(fragment);
        ft.add(mContainerId, fragment, tag);
        mFragmentStacks.get(mSelectedTabIndex).add(tag);
        commit(ft);

        if (mTransactionListener != null) {
            mTransactionListener.onFragmentTransaction(fragment, TransactionType.PUSH);
        }
    }

    /**
     * Removes the top of the current tab and attaches the one below, which resumes. Does nothing
     * at a tab's root.
     */
    public void popFragment() {
        if (isRootFragment()) return;

        ArrayList<String> stack = mFragmentStacks.get(mSelectedTabIndex);
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment top = mFragmentManager.findFragmentByTag(stack.remove(stack.size() - 1));
        if (top != null) {
            ft.remove(top);
        }
        Fragment fragment = showTop(ft);
        commit(ft);

        if (mTransactionListener != null) {
            mTransactionListener.onFragmentTransaction(fragment, TransactionType.POP);
        }
    }

    /**
     * Removes every fragment of the current tab above its root and shows the root.
     */
    public void clearStack() {
        if (mSelectedTabIndex < 0) return;

        ArrayList<String> stack = mFragmentStacks.get(mSelectedTabIndex);
        if (stack.size() <= 1) return;

        FragmentTransaction ft = mFragmentManager.beginTransaction();
        while (stack.size() > 1) {
            Fragment fragment = mFragmentManager.findFragmentByTag(stack.remove(stack.size() - 1));
            if (fragment != null) {
                ft.remove(fragment);
            }
        }
        showTop(ft);
        commit(ft);
    }

    /**
     * True when the current tab shows its root (or nothing yet), i.e. there is nothing to pop.
     */
    public boolean isRootFragment() {
        return mSelectedTabIndex < 0 || mFragmentStacks.get(mSelectedTabIndex).size() <= 1;
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) return;
        outState.putInt(EXTRA_CURRENT_TAB, mSelectedTabIndex);
        outState.putInt(EXTRA_TAG_COUNT, mTagCount);
        for (int i = 0; i < mFragmentStacks.size(); i++) {
            outState.putStringArrayList(EXTRA_STACK + i, mFragmentStacks.get(i));
        }
    }

    /**
     * The top of the current tab's stack, or null when there is none.
     */
    private Fragment getCurrentFragment() {
        if (mSelectedTabIndex < 0) return null;
        ArrayList<String> stack = mFragmentStacks.get(mSelectedTabIndex);
        if (stack.isEmpty()) return null;
        return mFragmentManager.findFragmentByTag(stack.get(stack.size() - 1));
    }

    /**
     * Adds to ft what shows the current tab's top: its root, created and added on the first
     * visit, or else the top fragment attached again (attaching a fragment that is not detached
     * does nothing).
     */
    private Fragment showTop(FragmentTransaction ft) {
        ArrayList<String> stack = mFragmentStacks.get(mSelectedTabIndex);
        if (stack.isEmpty()) {
            Fragment root = mRootFragmentListener.getRootFragment(mSelectedTabIndex);
            String tag = generateTag(root);
            stack.add(tag);
            ft.add(mContainerId, root, tag);
            return root;
        }
        Fragment fragment = getCurrentFragment();
        if (fragment != null) {
            ft.attach(fragment);
        }
        return fragment;
    }

    private String generateTag(Fragment fragment) {
        return fragment.getClass().getName() + ":" + (++mTagCount);
    }

    /**
     * Commits and runs the transaction at once, unless a run is already going on (a fragment
     * navigating from its lifecycle), in which case that run or the FragmentManager executes it.
     * State loss is allowed because server callbacks may go back after onSaveInstanceState.
     */
    private void commit(FragmentTransaction ft) {
        ft.commitAllowingStateLoss();
        if (mExecutingTransaction || mFragmentManager.isDestroyed()) return;

        mExecutingTransaction = true;
        try {
            mFragmentManager.executePendingTransactions();
        } catch (IllegalStateException e) {
            // The FragmentManager is moving fragments through their lifecycle (the activity is
            // starting or resuming) and runs the queued transaction when it is done.
            if (e.getMessage() == null || !e.getMessage().contains("already executing")) throw e;
        } finally {
            mExecutingTransaction = false;
        }
    }
}
