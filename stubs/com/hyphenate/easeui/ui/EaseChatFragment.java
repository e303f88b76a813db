package com.hyphenate.easeui.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hyphenate.easeui.controller.EaseUI;

/**
 * Stand-in for the EaseUI kit of the Hyphenate chat SDK (not served): the chat with one user, given
 * by the arguments userId and chatType, showing that user's nick from the profile provider. There
 * is no chat server, so there are no messages to show.
 */
public class EaseChatFragment extends Fragment {
    protected String toChatUsername;
    protected int chatType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        toChatUsername = args.getString("userId");
        chatType = args.getInt("chatType", 1);
        TextView nick = new TextView(getActivity());
        if (toChatUsername != null) {
            nick.setText(EaseUI.getInstance().getUserProfileProvider().getUser(toChatUsername).getNick());
        }
        return nick;
    }
}
