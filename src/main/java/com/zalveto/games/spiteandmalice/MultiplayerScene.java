/*
 * Builds the multiplayer menu: the shared logo header from MainMenuScene.addLogo, then a centred
 * column of four buttons for a random match, inviting a player, viewing invitations and the
 * leaderboard, over the menu background. As in the main menu, each button's onClick runs the
 * Button's own handling and then an empty hook for a subclass to override. The constructor
 * positions everything once, and this class has no method that moves the buttons later.
 */
package com.zalveto.games.spiteandmalice;

import android.content.Context;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class MultiplayerScene extends Scene {
    private Button mRandomMatchButton;
    private Button mInvitePlayerButton;
    private Button mInvitationsButton;
    private Button mLeaderboardButton;

    /**
     * Unlike MainMenuScene, it takes no Listener and stores no context; every reaction goes
     * through the hook methods.
     */
    public MultiplayerScene(Context pContext,
                         final SceneResource pSceneResources,
                         ResourceManager pResourceManager,
                         VertexBufferObjectManager pVertexBufferObjectManager) {
        // Add the logo
        MainMenuScene.addLogo(pContext, pSceneResources, pResourceManager, pVertexBufferObjectManager, 40, this);

        // Add our buttons
        mRandomMatchButton = new Button(0, 0,
                pSceneResources.RandomMatchButtonTextureRegion,
                pResourceManager,
                this, this) {
            // Super first, then the hook, in the same order for all four buttons.
            @Override
            public void onClick(ButtonSprite pSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onClick(pSprite, pTouchAreaLocalX, pTouchAreaLocalY);
                onRandomMatchButtonClicked();
            }
        };

        mInvitePlayerButton = new Button(0, 0,
                pSceneResources.InvitePlayerButtonTextureRegion,
                pResourceManager,
                this, this) {
            @Override
            public void onClick(ButtonSprite pSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onClick(pSprite, pTouchAreaLocalX, pTouchAreaLocalY);
                onInvitePlayerButtonClicked();
            }
        };

        mInvitationsButton = new Button(0, 0,
                pSceneResources.InvitationButtonsTextureRegion,
                pResourceManager,
                this, this) {
            @Override
            public void onClick(ButtonSprite pSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onClick(pSprite, pTouchAreaLocalX, pTouchAreaLocalY);
                onInvitationsButtonClicked();
            }
        };

        mLeaderboardButton = new Button(0, 0,
                pSceneResources.LeaderboardButtonTextureRegion,
                pResourceManager,
                this, this) {
            @Override
            public void onClick(ButtonSprite pSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onClick(pSprite, pTouchAreaLocalX, pTouchAreaLocalY);
                onLeaderboardButtonClicked();
            }
        };

        // Layout walks down from 60% of camera height. The first button is centred there, and each
        // later centre is the previous one plus 1.2 times the height of the button being placed,
        // not the one above. With a 1280-high camera and 100-high buttons, the centres land at
        // 768, 888, 1008 and 1128.
        float topHeight = SpiteAndMaliceGameActivity.CAMERA_HEIGHT * 0.6f;

        mRandomMatchButton.setPositionCenter(SpiteAndMaliceGameActivity.CAMERA_WIDTH / 2,
                topHeight);

        topHeight += mInvitePlayerButton.getHeight() * 1.2f;
        mInvitePlayerButton.setPositionCenter(SpiteAndMaliceGameActivity.CAMERA_WIDTH / 2,
                topHeight);

        topHeight += mInvitationsButton.getHeight() * 1.2f;
        mInvitationsButton.setPositionCenter(SpiteAndMaliceGameActivity.CAMERA_WIDTH / 2,
                topHeight);

        topHeight += mLeaderboardButton.getHeight() * 1.2f;
        mLeaderboardButton.setPositionCenter(SpiteAndMaliceGameActivity.CAMERA_WIDTH / 2,
                topHeight);

        // Set everything up for the scene
        setBackgroundEnabled(true);
        setBackground(pSceneResources.MenuBackground);

        // Keeps the rest of a gesture bound to the button that received the press, as in the main
        // menu.
        setTouchAreaBindingOnActionMoveEnabled(true);
        setTouchAreaBindingOnActionDownEnabled(true);
    }

    /**
     * The hooks are empty, so these buttons only do their own Button handling until overridden.
     */
    public void onRandomMatchButtonClicked() {
    }

    public void onInvitePlayerButtonClicked() {
    }

    public void onInvitationsButtonClicked() {
    }

    public void onLeaderboardButtonClicked() {
    }

    /**
     * Switches all four buttons, unlike MainMenuScene.disable, which leaves its continue button
     * alone.
     */
    public void disable() {
        mRandomMatchButton.disable();
        mInvitePlayerButton.disable();
        mInvitationsButton.disable();
        mLeaderboardButton.disable();
    }

    /**
     * Reverses disable for the same four buttons.
     */
    public void enable() {
        mRandomMatchButton.enable();
        mInvitePlayerButton.enable();
        mInvitationsButton.enable();
        mLeaderboardButton.enable();
    }
}
