package com.tortemex.news2.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.AudioDetailItem;
import com.tortemex.news2.fragment.FmDefaultAlbumFragment;
import com.tortemex.news2.util.StatisticUtil;

import unnamed.ShareDialog;

/**
 * The FM album page: hosts {@link FmDefaultAlbumFragment}, which reads this screen's extras
 * ("fm.program.content": the {@link AudioDetailItem}, "ifeng.page.attribute.id": the referrer) as its
 * arguments, and opens the share panel for it.
 */
public class FmAlbumActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fm_album);
        if (savedInstanceState == null) {
            Fragment fragment = new FmDefaultAlbumFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fm_album_container, fragment).commit();
        }
    }

    /** The share panel of the album, with its favourite item calling {@code collectListener}. */
    public void showSharePanel(boolean showFavorite, boolean fullMode, boolean collected,
                               ShareDialog.OnCollectClickListener collectListener) {
        AudioDetailItem detail = (AudioDetailItem) getIntent().getSerializableExtra("fm.program.content");
        String id = detail != null ? detail.getProgramId() : null;
        ShareDialog dialog = new ShareDialog(this, null, null, detail != null ? detail.getProgramName() : null, null,
                null, id, StatisticUtil.StatisticPageType.fmpg, null, null, null, null, null, null, null, false, null);
        dialog.setShowFavorite(showFavorite);
        dialog.setFullMode(fullMode);
        dialog.setCollectClickListener(collectListener);
        dialog.show(this);
    }
}
