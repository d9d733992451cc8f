// Stand-in for Fragmentation (me.yokeyword.fragmentation): the fragment type SupportActivity loads and shows.
package me.yokeyword.fragmentation;

import android.os.Bundle;

/** A fragment that SupportActivity can load, show and hide; told when it really becomes visible. */
public interface ISupportFragment {

    /** Called each time the fragment becomes visible to the user. */
    void onSupportVisible();

    /** Called once, the first time the fragment is visible, after its view exists. */
    void onLazyInitView(Bundle savedInstanceState);
}
