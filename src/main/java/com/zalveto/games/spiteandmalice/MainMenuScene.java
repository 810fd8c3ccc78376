/*
 * Builds the main menu: a logo with version text, a column of buttons for new game, multiplayer,
 * continue and help, and a tappable privacy-policy line, all over the shared menu background. Each
 * button's click first runs the Button's own handling and then a hook method. The hooks are empty
 * here, so a subclass or anonymous subclass supplies the behaviour. The privacy line reports to
 * the Listener passed in. setCanResume both records whether the continue button may act and lays
 * out the buttons, so the constructor calls it only after all four buttons exist. The static
 * addLogo and getVersion also draw the same header for MultiplayerScene.
 */
package com.zalveto.games.spiteandmalice;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.IAreaShape;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class MainMenuScene extends Scene {
    private Context mContext;
    /**
     * Called directly on each press of the privacy-policy text, so it must be non-null whenever
     * that text can be touched.
     */
    private Listener mListener;
    private Button mNewGameButton;
    private Button mContinueButton;
    private Button mMultiplayerButton;
    private Button mHelpButton;
    private Sprite mGameLogo;
    /**
     * Checked on each continue-button click: when false, the click still runs the button's own
     * handling but never reaches onContinueButtonClicked.
     */
    private boolean mCanResume;

    /**
     * Order matters here: every button is created before setCanResume runs, because that method
     * reads button heights and moves the buttons.
     */
    public MainMenuScene(Context pContext,
                         final SceneResource pSceneResources,
                         ResourceManager pResourceManager,
                         VertexBufferObjectManager pVertexBufferObjectManager,
                         boolean canResume,
                         Listener listener) {
        mContext = pContext;
        mListener = listener;

        // Add the logo and version texts
        addLogo(pContext, pSceneResources, pResourceManager, pVertexBufferObjectManager, 40, this);

        // Add our buttons
        mNewGameButton = new Button(0, 0,
                pSceneResources.LocalButtonTextureRegion,
                pResourceManager,
                this, this) {
            // super.onClick comes before the hook, and the same order repeats in every button
            // below.
            @Override
            public void onClick(ButtonSprite pSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onClick(pSprite, pTouchAreaLocalX, pTouchAreaLocalY);
                onNewGameButtonClicked();
            }
        };

        mMultiplayerButton = new Button(0, 0,
                pSceneResources.MultiplayerButtonTextureRegion,
                pResourceManager,
                this, this) {
            @Override
            public void onClick(ButtonSprite pSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onClick(pSprite, pTouchAreaLocalX, pTouchAreaLocalY);
                onMultiplayerButtonClicked();
            }
        };

        mContinueButton = new Button(0, 0,
                pSceneResources.ContinueButtonTextureRegion,
                pResourceManager,
                this, this) {
            @Override
            public void onClick(ButtonSprite pSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onClick(pSprite, pTouchAreaLocalX, pTouchAreaLocalY);

                if (mCanResume)
                    onContinueButtonClicked();
            }
        };

        mHelpButton = new Button(0, 0,
                pSceneResources.HelpButtonTextureRegion,
                pResourceManager,
                this, this) {
            @Override
            public void onClick(ButtonSprite pSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onClick(pSprite, pTouchAreaLocalX, pTouchAreaLocalY);
                onHelpButtonClicked();
            }
        };

        // Only the press (action down) reaches the listener, so one tap fires it once rather than
        // on down, move and up. Returning true marks every event on the text as handled.
        final Text privacyPolicyText = new Text(0, 0, pSceneResources.PrivacyPolicyFont,
                "[ Privacy Policy ]", pVertexBufferObjectManager) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionDown()) {
                    mListener.onPrivacyPolicyClicked();
                }

                return true;
            }
        };

        // Centred horizontally and lifted 20 units above the bottom edge; for example, a 480-wide
        // camera and 200-wide text give x = (480 - 200) / 2 = 140.
        privacyPolicyText.setPosition((SpiteAndMaliceGameActivity.CAMERA_WIDTH - privacyPolicyText.getWidth()) / 2, SpiteAndMaliceGameActivity.CAMERA_HEIGHT - privacyPolicyText.getHeight() - 20);

        // Registering makes the text receive touches; attaching it only makes it draw.
        registerTouchArea(privacyPolicyText);
        attachChild(privacyPolicyText);

        // Set everything up for the scene
        setCanResume(canResume);

        setBackgroundEnabled(true);
        setBackground(pSceneResources.MenuBackground);

        // With both bindings on, the area that received the press keeps getting the rest of that
        // gesture's move and up events, even if the finger slides off it.
        setTouchAreaBindingOnActionMoveEnabled(true);
        setTouchAreaBindingOnActionDownEnabled(true);
    }

    /**
     * The logo is centred horizontally with its top at the given height. Both menu scenes call
     * this, so layout changes here move both headers.
     */
    public static void addLogo(Context pContext,
                               SceneResource pSceneResources,
                               ResourceManager pResourceManager,
                               VertexBufferObjectManager pVertexBufferObjectManager,
                               float height,
                               Scene pScene) {
        // Add the logo
        IAreaShape gameLogo = new Sprite((SpiteAndMaliceGameActivity.CAMERA_WIDTH - pSceneResources.GameLogoTextureRegion.getWidth()) * 0.5f,
                height,
                pSceneResources.GameLogoTextureRegion,
                pVertexBufferObjectManager);
        pScene.attachChild(gameLogo);

        // Add the version
        Text versionText = new Text(0, 0, pSceneResources.CompanyFont,
                "Ver " + getVersion(pContext) + " By Example Works",
                pResourceManager.getVertexBufferObjectManager());
        // x = CAMERA_WIDTH - 1.2 × text width puts the text's right edge 0.2 × its width in from
        // the screen edge, so a 200-wide text ends 40 units short. The y value places it directly
        // under the logo.
        versionText.setPosition(SpiteAndMaliceGameActivity.CAMERA_WIDTH - versionText.getWidth() * 1.2f, height + gameLogo.getHeight());
        pScene.attachChild(versionText);
    }

    /**
     * Returns the installed package's versionName. If the package manager cannot find the package,
     * the exception is swallowed and the empty string is returned, so the header shows nothing
     * after "Ver".
     */
    public static String getVersion(Context pContext) {
        String version = "";
        try {
            final PackageInfo pi = pContext.getPackageManager().getPackageInfo(pContext.getApplicationInfo().packageName, 0);
            version = pi.versionName;
        } catch (final PackageManager.NameNotFoundException e) {
        }

        return version;
    }

    /**
     * Each click hook is empty here, so a click does nothing beyond Button's own handling until a
     * subclass overrides the hook.
     */
    public void onNewGameButtonClicked() {
    }

    public void onContinueButtonClicked() {
    }

    public void onMultiplayerButtonClicked() {
    }

    public void onHelpButtonClicked() {
    }

    public void onAboutButtonClicked() {
    }

    /**
     * Only the new-game, multiplayer and help buttons are switched; the continue button's action
     * is gated by mCanResume instead.
     */
    public void disable() {
        mNewGameButton.disable();
        mMultiplayerButton.disable();
        mHelpButton.disable();
    }

    /**
     * Reverses disable for the same three buttons.
     */
    public void enable() {
        mNewGameButton.enable();
        mMultiplayerButton.enable();
        mHelpButton.enable();
    }

    /**
     * Stores the flag, then lays out the column; the continue button is set invisible on every
     * call.
     */
    public void setCanResume(boolean canResume) {
        mCanResume = canResume;

        // Positions are button centres, starting 60% of the way down the camera.
        float topHeight = SpiteAndMaliceGameActivity.CAMERA_HEIGHT * 0.6f;
            mNewGameButton.setPositionCenter(SpiteAndMaliceGameActivity.CAMERA_WIDTH / 2,
                    topHeight);

            mMultiplayerButton.setPositionCenter(SpiteAndMaliceGameActivity.CAMERA_WIDTH / 2,
                    topHeight + mNewGameButton.getHeight() * 1.2f);

            mContinueButton.setVisible(false);
        // Help sits 1.2 new-game heights plus 1.2 help heights below the first centre; with an
        // 800-high camera and 100-high buttons, the centres are 480, 600 and 720.
        float helpHeight = topHeight + mNewGameButton.getHeight() * 1.2f + mHelpButton.getHeight() * 1.2f;

            mHelpButton.setPositionCenter(SpiteAndMaliceGameActivity.CAMERA_WIDTH / 2,
                helpHeight);
    }

    /**
     * Callback to the scene's owner for the one action that does not go through an overridable
     * hook.
     */
    public interface Listener {
        public void onPrivacyPolicyClicked();
    }
}
