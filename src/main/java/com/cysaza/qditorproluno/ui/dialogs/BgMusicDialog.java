/*
 * Lets the user pick a background music track from a fixed list and previews the picked file in a
 * looping MediaPlayer. The constructor inflates the layout and wires the back button, the complete
 * button and the list. It then maps the current file name to the 1-based selectedIndex that the
 * adapter reads to check a row. Row taps call selectTrack, which updates selectedIndex and plays
 * or stops the preview, and the complete button passes selectedIndex to the BgMusicSelectListener.
 * Stopping the dialog releases the player.
 */
package com.cysaza.qditorproluno.ui.dialogs;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.ImageButton;
import android.widget.ListView;

import com.cysaza.qditorproluno.Layouts;
import com.cysaza.qditorproluno.ViewIds;
import com.cysaza.qditorproluno.audio.StorageUtil;

public class BgMusicDialog extends BaseDialog {
    private ImageButton backButton;
    private ImageButton completeButton;
    private ListView listView;
    private BgMusicAdapter adapter;
    /**
     * 1-based track number shared with the adapter and the listeners: 1 means no music, 2 to 14
     * name a file, and 0 means no match, so no row is checked.
     */
    int selectedIndex = 0;
    /**
     * Created by the first playFile call.
     */
    private MediaPlayer player = null;
    /**
     * Assigned after selectByFileName has run, so nothing in the constructor may use it.
     */
    BgMusicSelectListener listener;

    public BgMusicDialog(Context context, String fileName, BgMusicSelectListener listener) {
        super(context);
        setContentView(Layouts.dialog_bgmusicsetting);
        // Views must be bound first, because selectByFileName calls notifyDataSetChanged on the
        // adapter created there.
        bindViews();
        selectByFileName(fileName);
        this.listener = listener;
    }

    private void bindViews()
    {
        backButton = (ImageButton)findViewById(ViewIds.btnBack);
        backButton.setOnClickListener(new BgMusicBackListener(this));

        completeButton = (ImageButton)findViewById(ViewIds.btn_complete);
        completeButton.setOnClickListener(new BgMusicCompleteListener(this));

        listView = (ListView)findViewById(ViewIds.listview);
        adapter = new BgMusicAdapter(this);
        listView.setAdapter(adapter);
    }

    /**
     * The comparison ignores case, so "love.MP3" gives 2. A name not in the list leaves
     * selectedIndex at 0, and a null name throws a NullPointerException. The numbers match the
     * cases in selectTrack.
     */
    private void selectByFileName(String fileName)
    {
        if (fileName.equalsIgnoreCase("None"))
            selectedIndex = 1;
        else if (fileName.equalsIgnoreCase("Love.mp3"))
            selectedIndex = 2;
        else if (fileName.equalsIgnoreCase("Dream.mp3"))
            selectedIndex = 3;
        else if (fileName.equalsIgnoreCase("Happiness.mp3"))
            selectedIndex = 4;
        else if (fileName.equalsIgnoreCase("Childhood.mp3"))
            selectedIndex = 5;
        else if (fileName.equalsIgnoreCase("Nostalgia.mp3"))
            selectedIndex = 6;
        else if (fileName.equalsIgnoreCase("Rock.mp3"))
            selectedIndex = 7;
        else if (fileName.equalsIgnoreCase("Story.mp3"))
            selectedIndex = 8;
        else if (fileName.equalsIgnoreCase("Sad.mp3"))
            selectedIndex = 9;
        else if (fileName.equalsIgnoreCase("Travel.mp3"))
            selectedIndex = 10;
        else if (fileName.equalsIgnoreCase("Party.mp3"))
            selectedIndex = 11;
        else if (fileName.equalsIgnoreCase("Youth.mp3"))
            selectedIndex = 12;
        else if (fileName.equalsIgnoreCase("Vivid.mp3"))
            selectedIndex = 13;
        else if (fileName.equalsIgnoreCase("Joyful.mp3"))
            selectedIndex = 14;
        // Redraws the rows so that the matching radio button shows as checked.
        adapter.notifyDataSetChanged();
    }
    /**
     * Resets the player only while it is playing; the player object is kept for reuse.
     */
    private void stopPlayer()
    {
        if(player != null && player.isPlaying())
        {
            player.reset();
        }
    }
    private void playFile(String name)
    {
        // Example: the name "Rock.mp3" resolves to qditorDir + "/BackgroundMusic/Rock.mp3".
        String path = StorageUtil.qditorDir + "/" + "BackgroundMusic" + "/" + name;
        if (player == null)
            player = new MediaPlayer();
        try {
            // A reset returns the player to its idle state, which setDataSource needs after an
            // earlier track.
            if (player.isPlaying())
                player.reset();
            player.setDataSource(path);
            // Prepares synchronously, so the file is read on the calling thread before playback
            // starts.
            player.prepare();
            player.setLooping(true);
            player.start();
        }catch (Exception e) {
            // On any failure, such as a missing file, the player is reset so the next call can set
            // a new source; the selection has already changed by then.
            player.reset();
        }
    }
    /**
     * Stops and resets a player only if it is playing, then releases it in every case where one
     * exists, ignoring any exception from release.
     */
    private void releasePlayer()
    {
        if (player != null)
        {
            if (player.isPlaying())
            {
                player.stop();
                player.reset();
            }
            try{
                player.release();
            }catch (Exception e) {

            }
        }
    }

    /**
     * Track numbers equal the list row plus one; any value outside 1 to 14 changes nothing.
     */
    public void selectTrack(int track) {
        switch (track)
        {
            case 1: //none
            {
                this.selectedIndex = 1;
                // Choosing none stops the preview but keeps the player for later tracks.
                stopPlayer();
            } break;
            case 2: //Love
            {
                this.selectedIndex = 2;
                playFile("Love.mp3");
            } break;
            case 3: //Dream
            {
                this.selectedIndex = 3;
                playFile("Dream.mp3");
            } break;
            case 4: //Happiness
            {
                this.selectedIndex = 4;
                playFile("Happiness.mp3");
            } break;
            case 5: //Childhood
            {
                this.selectedIndex = 5;
                playFile("Childhood.mp3");
            } break;
            case 6: //Nostalgia
            {
                this.selectedIndex = 6;
                playFile("Nostalgia.mp3");
            } break;
            case 7: //Rock
            {
                this.selectedIndex = 7;
                playFile("Rock.mp3");
            } break;
            case 8:  //Story
            {
                this.selectedIndex = 8;
                playFile("Story.mp3");
            } break;
            case 9: //Sad
            {
                this.selectedIndex = 9;
                playFile("Sad.mp3");
            } break;
            case 10: //Travel
            {
                this.selectedIndex = 10;
                playFile("Travel.mp3");
            } break;
            case 11: //Party
            {
                this.selectedIndex = 11;
                playFile("Party.mp3");
            } break;
            case 12: //Youth
            {
                this.selectedIndex = 12;
                playFile("Youth.mp3");
            } break;
            case 13: //Vivid
            {
                this.selectedIndex = 13;
                playFile("Vivid.mp3");
            } break;
            case 14: //Joyful
            {
                this.selectedIndex = 14;
                playFile("Joyful.mp3");
            } break;
            default:break;
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Frees the preview player once the dialog stops, for example after the back or complete
        // button cancels it.
        this.releasePlayer();
    }
}
