package com.zalveto.games.spiteandmalice;

import java.util.HashMap;

import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.opengl.c.j.b;
import org.andengine.opengl.c.j.c;
import org.andengine.opengl.c.j.d_2;
import org.andengine.opengl.font.Font;

/**
 * Plain holder for the fonts, texture regions and backgrounds that the scenes read. Every field is
 * public and is null until assigned.
 */
public class SceneResource {
    public Font ScoreBoardFont;
    public Font HeadingFont;
    public Font MenuLabelFont;
    public Font MenuOptionFont;
    public Font ScoreBoardLabelFont;
    public Font WinOrLoseFont;
    public Font CompanyFont;
    public Font PrivacyPolicyFont;
    public Font CardLeftFont;

    /**
     * Keyed by Integer, the same map type that ResourceManager.getCardTextureRegionMap returns.
     */
    public HashMap<Integer, d_2> CardTextureRegionMap;
    public d_2 TextureRegionBack;
    public b TextureRegionCentrePilePlaceholder;
    public b TextureRegionDiscardPilePlaceholder;
    public b TextureRegionFrame;
    public b mTextureTurnIndicator;

    public b GameLogoTextureRegion;
    public c NewGameButtonTextureRegion;
    public c ContinueButtonTextureRegion;
    public c MultiplayerButtonTextureRegion;
    public c AboutButtonTextureRegion;
    public c HelpButtonTextureRegion;
    public c OkButtonTextureRegion;

    // MultiplayerButton's children:
    public c RandomMatchButtonTextureRegion;
    public c InvitePlayerButtonTextureRegion;
    /**
     * Read by MultiplayerScene for its invitations button.
     */
    public c InvitationButtonsTextureRegion;
    public c LeaderboardButtonTextureRegion;

    public c LocalButtonTextureRegion;

    /**
     * MenuBackground is shared by the main menu and the multiplayer scene.
     */
    public SpriteBackground MenuBackground;
    public SpriteBackground InGameBackground;
    public SpriteBackground HelpBackground;
}
