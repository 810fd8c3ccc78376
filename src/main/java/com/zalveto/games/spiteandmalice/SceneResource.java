/*
 * Plain public holder of fonts, texture regions and backgrounds that the scenes read, such as the
 * menus' logo, button regions, fonts and MenuBackground.
 */
package com.zalveto.games.spiteandmalice;

import java.util.HashMap;

import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.font.Font;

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
    public HashMap<Integer, TextureRegion> CardTextureRegionMap;
    public TextureRegion TextureRegionBack;
    public ITextureRegion TextureRegionCentrePilePlaceholder;
    public ITextureRegion TextureRegionDiscardPilePlaceholder;
    public ITextureRegion TextureRegionFrame;
    public ITextureRegion mTextureTurnIndicator;

    public ITextureRegion GameLogoTextureRegion;
    /**
     * The main menu's new-game button draws LocalButtonTextureRegion, not this field.
     */
    public ITiledTextureRegion NewGameButtonTextureRegion;
    public ITiledTextureRegion ContinueButtonTextureRegion;
    public ITiledTextureRegion MultiplayerButtonTextureRegion;
    public ITiledTextureRegion AboutButtonTextureRegion;
    public ITiledTextureRegion HelpButtonTextureRegion;
    public ITiledTextureRegion OkButtonTextureRegion;

    // MultiplayerButton's children:
    public ITiledTextureRegion RandomMatchButtonTextureRegion;
    public ITiledTextureRegion InvitePlayerButtonTextureRegion;
    /**
     * MultiplayerScene's invitations button reads this field.
     */
    public ITiledTextureRegion InvitationButtonsTextureRegion;
    public ITiledTextureRegion LeaderboardButtonTextureRegion;

    public ITiledTextureRegion LocalButtonTextureRegion;

    /**
     * Both menu scenes set this as their scene background.
     */
    public SpriteBackground MenuBackground;
    public SpriteBackground InGameBackground;
    public SpriteBackground HelpBackground;
}
