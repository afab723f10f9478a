/*
 * Builds the game's text, character, item, platform, menu and effect entities from assets held in
 * the activity's resource manager. The create methods make an Entity at a given or screen-centred
 * position and attach a Renderable drawn from a font, a texture region, a frame animation or a
 * private copy of a named Spine skeleton. They then add components for motion, scaling, wobble,
 * sound and feedback. Appearance and removal are wired through a Spawner and a Transition, set by
 * a phase or type and often an animation name such as "spawn" and "disappear"; some components
 * start disabled and are listed as spawner children or transition start or finish targets.
 * Renderables share pixelsPerUnit and, unless a method looks up its own, the "default" shader,
 * both read once in the constructor; several listeners and events receive the factory itself.
 */
package com.cyverel.android.games.brucewheels.actors;

import android.content.res.Resources;
import android.opengl.Matrix;
import android.util.FloatMath;

import com.esotericsoftware.spine.Skeleton;
import com.cyverel.android.games.brucewheels.BruceWheelsActivity;
import com.cyverel.android.games.brucewheels.Emblem;
import com.cyverel.android.games.brucewheels.ItemType;
import com.cyverel.android.games.brucewheels.R;
import com.cyverel.android.games.brucewheels.Stage;
import com.cyverel.android.games.brucewheels.settings.SaveDataStore;
import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.entity.Bounds;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.entity.Renderable;
import com.cyverel.android.games.framework.entity.TimeScale;
import com.cyverel.android.games.framework.gl.Alignment;
import com.cyverel.android.games.framework.gl.Animation;
import com.cyverel.android.games.framework.gl.ShaderProgram;
import com.cyverel.android.games.framework.gl.SpriteFont;
import com.cyverel.android.games.framework.gl.Texture;
import com.cyverel.android.games.framework.gl.TextureRegion;
import com.cyverel.android.games.framework.impl.AndroidSound;
import com.cyverel.android.games.framework.math.Colors;
import com.cyverel.android.games.framework.math.Vector2;

import java.util.Locale;

public final class ActorFactory
{
    /**
     * Kept after construction because builders read live values from it: input for the speed,
     * backdrop and camera components, frustum and display sizes, framebuffer textures and save
     * data.
     */
    private BruceWheelsActivity activity;
    private ResourceManager assetStore;
    /**
     * Pixels per world unit, handed to each Renderable built here and used to turn pixel
     * measurements into units, as in the item platform offsets and the scrolling pattern's region
     * size.
     */
    private float pixelsPerUnit;
    private Resources resources;
    /**
     * The "default" shader, fetched once and shared by most renderables; circles, inverse circles
     * and translucent rectangles look up their own shader, and the score separator looks up
     * "default" again by name.
     */
    private ShaderProgram shader;

    public ActorFactory( BruceWheelsActivity activity )
    {
        this.activity = activity;

        resources = activity.getApplicationContext().getResources();
        assetStore = activity.getAssetsStore();

        // Resources.getDimension returns the dimen already converted to pixels for the device's
        // display metrics, as a float that is not rounded, so the unit scale can differ from one
        // device to the next.
        pixelsPerUnit =
                resources.getDimension( R.dimen.pixel_per_unit );

        shader = assetStore.getShader( "default" );
    }

    /**
     * Score readout: a font renderable tinted with Colors.SCORE at font scale 0.75, a Counter and
     * a TextLayout built with 20 whose first part starts as the integer 0. rebuild is called once
     * that part is in place. Unlike the combo and greeting texts, its alpha is not zeroed here and
     * it has no Spawner or Transition.
     */
    public final Entity createScoreText( float x, float y, Alignment alignment )
    {
        Entity entity = new Entity( x, y );

        Renderable renderable =
                new Renderable( assetStore.getFont( resources.getString( R.string.game_font ) ),
                        pixelsPerUnit,
                        shader );
        renderable.multiplyColor( Colors.SCORE );
        renderable.setFontScale( 0.75f );
        renderable.setAlignment( alignment );
        entity.addComponent( renderable );

        Counter timer = new Counter();
        entity.addComponent( timer );

        TextLayout scoreText = new TextLayout( 20 );
        entity.addComponent( scoreText );

        scoreText.setPart( 0, 0 );
        scoreText.rebuild();


        return entity;
    }

    /**
     * Combo label combining the font renderable with a SpeedComponent set to 2.5, a Backdrop and a
     * CameraFollower all built from the activity's input, then a scale tween, counter, Fade
     * spawner, a Fader, a FallFade transition and drift. Its text has two parts: the fixed string
     * "Combo " in part 0 and an integer, 0 to begin with, in part 1.
     */
    public final Entity createComboText( float x, float y, Alignment alignment )
    {
        Entity entity = new Entity( x, y );

        Renderable renderable =
                new Renderable( assetStore.getFont( resources.getString( R.string.game_font ) ),
                        pixelsPerUnit,
                        shader );
        renderable.multiplyColor( Colors.SCORE );
        renderable.setAlignment( alignment );
        entity.addComponent( renderable );

        SpeedComponent speed = new SpeedComponent( activity.getInput(), (byte) 0 );
        speed.setSpeed( 2.5f );
        entity.addComponent( speed );

        Backdrop backdrop = new Backdrop( activity.getInput(), (byte) 0 );
        entity.addComponent( backdrop );
        CameraFollower cameraFollower =
                new CameraFollower( activity.getInput(), (byte) 0 );
        entity.addComponent( cameraFollower );

        TextLayout comboText = new TextLayout( 15 );
        comboText.setPart( 0, "Combo " );
        comboText.setPart( 1, 0 );

        entity.addComponent( comboText );

        Tweener tweener = new Tweener( 0.4f, 2.5f, 0.0f, 0.75f, 0.9f, true, false, true, false );
        entity.addComponent( tweener );

        ScaleTween scaleTween = new ScaleTween();
        entity.addComponent( scaleTween );
        // Rotation and scale are reset before the target of 1.0 and the equal grow and shrink
        // speeds of 2.0 are set, so those three values are applied on top of the reset state.
        scaleTween.resetRotation();
        scaleTween.resetScale();
        scaleTween.setTargetScale( 1.0f );
        scaleTween.setGrowSpeed( 2.0f );
        scaleTween.setShrinkSpeed( 2.0f );

        Counter timer = new Counter();
        entity.addComponent( timer );


        Spawner spawner = new Spawner( SpawnPhase.Fade );
        entity.addComponent( spawner );
        // resetPosition runs after the spawner has been added to the entity, the same order the
        // fraction and multiplier texts use.
        spawner.resetPosition();

        Fader popSpawner = new Fader();
        entity.addComponent( popSpawner );

        Transition transition = new Transition( TransitionType.FallFade );
        entity.addComponent( transition );

        DriftComponent drift = new DriftComponent();
        entity.addComponent( drift );

        // Alpha is zeroed as the last step, after every component is attached, so the label leaves
        // this method fully transparent.
        renderable.setAlpha( 0.0f );

        return entity;
    }

    /**
     * Centred three-part readout: integer 0, the string "/", integer 0, in a TextLayout built with
     * 10. It has none of the input-driven components the combo text carries, appears with
     * SpawnPhase.Appear, hides with TransitionType.Hide, and its alpha is left as the renderable
     * starts.
     */
    public final Entity createFractionText( float x, float y )
    {
        Entity entity = new Entity( x, y );

        Renderable renderable =
                new Renderable( assetStore.getFont( resources.getString( R.string.game_font ) ),
                        pixelsPerUnit,
                        shader );
        renderable.multiplyColor( Colors.SCORE );
        renderable.setAlignment( Alignment.Center );
        entity.addComponent( renderable );

        TextLayout comboText = new TextLayout( 10 );
        comboText.setPart( 0, 0 );
        comboText.setPart( 1, "/" );
        comboText.setPart( 2, 0 );
        entity.addComponent( comboText );

        Tweener tweener = new Tweener( 0.4f, 2.5f, 0.0f, 0.75f, 0.9f, true, false, true, false );
        entity.addComponent( tweener );

        Counter timer = new Counter();
        entity.addComponent( timer );

        // The tweener's value is set to 0.75, the same number passed as its fourth constructor
        // argument, after the counter has been attached.
        tweener.setValue( 0.75f );

        Spawner spawner = new Spawner( SpawnPhase.Appear );
        entity.addComponent( spawner );
        spawner.resetPosition();

        Transition transition = new Transition( TransitionType.Hide );
        entity.addComponent( transition );

        DriftComponent drift = new DriftComponent();
        entity.addComponent( drift );

        return entity;
    }

    /**
     * Greeting text tinted with Colors.TEXT and holding the placeholder "Hello!". It is built at
     * (0, 0) because the method takes no coordinates. Its Fade transition lists the tweener as a
     * finish target, and it starts at alpha 0.
     */
    public final Entity createGreetingText( Alignment alignment )
    {
        Entity entity = new Entity( 0, 0 );

        Renderable renderable =
                new Renderable( assetStore.getFont( resources.getString( R.string.game_font ) ),
                        pixelsPerUnit,
                        shader );
        renderable.multiplyColor( Colors.TEXT );
        renderable.setAlignment( alignment );
        entity.addComponent( renderable );

        TextLayout greetingText = new TextLayout( 30 );
        greetingText.setPart( 0, "Hello!" );
        entity.addComponent( greetingText );

        Tweener tweener = new Tweener( 0.4f, 1.2f, 0.0f, 0.5f, 1.1f, false, true, false, true );
        entity.addComponent( tweener );

        ScaleTween scaleTween = new ScaleTween();
        entity.addComponent( scaleTween );
        scaleTween.resetRotation();
        scaleTween.resetScale();

        // Target scale 1.0 with grow and shrink speeds of 4.0, twice the speeds the combo text
        // uses.
        scaleTween.setTargetScale( 1.0f );
        scaleTween.setGrowSpeed( 4.0f );
        scaleTween.setShrinkSpeed( 4.0f );

        Counter timer = new Counter();
        entity.addComponent( timer );

        Spawner spawner = new Spawner( SpawnPhase.Fade );
        entity.addComponent( spawner );

        Transition transition = new Transition( TransitionType.Fade );
        entity.addComponent( transition );
        transition.addFinishTarget( tweener );

        renderable.setAlpha( 0.0f );

        return entity;
    }

    /**
     * Multiplier readout: the char 'x' followed by the integer 1 in its TextLayout, a Counter
     * started from 1L, and a wobble of amplitude 2.5 and frequency 17 with decay off. Colors.TEXT
     * is applied with addColor here, where most texts in this class use multiplyColor. It starts
     * at alpha 0.
     */
    public final Entity createMultiplierText( float x, float y, Alignment alignment )
    {
        Entity entity = new Entity( x, y );

        Renderable renderable =
                new Renderable( assetStore.getFont( resources.getString( R.string.game_font ) ),
                        pixelsPerUnit,
                        shader );
        renderable.addColor( Colors.TEXT );
        renderable.setAlignment( alignment );
        entity.addComponent( renderable );

        ScaleTween scaleTween = new ScaleTween();
        // Grow speed 2.0 but shrink speed 1.5, the only text here with unequal speeds; rotation
        // and scale are not reset first as they are in the combo text.
        scaleTween.setGrowSpeed( 2.0f );
        scaleTween.setShrinkSpeed( 1.5f );
        entity.addComponent( scaleTween );

        SpeedComponent speed = new SpeedComponent( activity.getInput() );
        entity.addComponent( speed );

        Backdrop backdrop = new Backdrop( activity.getInput(), (byte) 0 );
        entity.addComponent( backdrop );
        CameraFollower cameraFollower =
                new CameraFollower( activity.getInput(), (byte) 0 );
        entity.addComponent( cameraFollower );

        Counter timer = new Counter( 1L );
        entity.addComponent( timer );

        TextLayout comboText = new TextLayout( 10 );
        comboText.setPart( 0, 'x' );
        comboText.setPart( 1, 1 );
        entity.addComponent( comboText );

        Tweener tweener =
                new Tweener( 0.4f, 2.5f, 0.0f, 1.0f, 1.35f, true, false, true, false );
        entity.addComponent( tweener );

        WobbleComponent wobble = new WobbleComponent();
        wobble.setAmplitude( 2.5f );
        wobble.setFrequency( 17.0f );
        wobble.setDecaying( false );
        entity.addComponent( wobble );
        // resetAndStart comes after amplitude, frequency and decay are set and after the component
        // is attached, so the wobble starts with those settings already in place.
        wobble.resetAndStart();

        Spawner spawner = new Spawner( SpawnPhase.Fade );
        entity.addComponent( spawner );
        spawner.resetPosition();

        Fader popSpawner = new Fader();
        entity.addComponent( popSpawner );

        DriftComponent drift = new DriftComponent();
        entity.addComponent( drift );

        renderable.setAlpha( 0.0f );

        return entity;
    }

    /**
     * Emblem built from the skeleton named by emblem.getEmblemName(), falling back to the
     * "defEmblem" skeleton when the store has no Skeleton under that name. The renderable starts
     * invisible, and the Animation spawner and transition use the animation names "spawn" and
     * "disappear".
     */
    public final Entity createEmblem( float x,
                                      float y,
                                      Emblem emblem )
    {
        Entity entity = new Entity( x, y );

        String emblemName = emblem.getEmblemName();
        Skeleton baseDefSkeleton = assetStore.getTyped( emblemName, Skeleton.class );
        // Only a null result triggers the fallback; if "defEmblem" is also absent, null reaches
        // the Skeleton copy constructor below.
        if ( baseDefSkeleton == null )
        {
            baseDefSkeleton = assetStore.getTyped( "defEmblem", Skeleton.class );
        }

        // Each emblem gets its own copy of the shared template so posing or animating one cannot
        // change the others, and setToSetupPose puts the copy's bones and slots back to their
        // setup values before first use.
        Skeleton skeleton = new Skeleton( baseDefSkeleton );
        skeleton.setToSetupPose();

        Renderable renderable = new Renderable( skeleton, pixelsPerUnit, shader );
        entity.addComponent( renderable );
        renderable.setVisible( false );

        AnimationController animationController = new AnimationController();
        entity.addComponent( animationController );

        Spawner spawner = new Spawner( SpawnPhase.Animation );
        entity.addComponent( spawner );
        spawner.setName( "spawn" );

        Transition transition = new Transition( TransitionType.Animation );
        entity.addComponent( transition );
        transition.setName( "disappear" );

        // The entity name uses the requested emblem name even when the fallback skeleton was
        // loaded: a missing "star" emblem still yields "star" followed by the entity id, never
        // "defEmblem".
        entity.name = emblemName + entity.getId();

        return entity;
    }

    /**
     * Coin whose animation names depend on spawnsOnEmpty. When true, the spawner, transition and
     * feedback use "spawn", "disappear" and "loop"; when false the first two become "spawnEmpty"
     * and "disappearEmpty" and the FeedbackController gets no sound name. The "coinSpawn" sound is
     * bound to the event named "spawn" in both cases.
     */
    public final Entity createCoin( float x, float y, boolean spawnsOnEmpty )
    {
        Entity entity = new Entity( x, y );

        AndroidSound spawnSound =
                assetStore.getTyped( "coinSpawn", AndroidSound.class );

        // setName stays empty when spawnsOnEmpty is true, so appending it leaves the base names
        // unchanged; only the false case adds the "Empty" suffix.
        String setName = "";
        if ( !spawnsOnEmpty )
        {
            setName = "Empty";
        }

        Skeleton baseDefSkeleton = assetStore.getTyped( "coin", Skeleton.class );

        // A private copy of the "coin" template, reset to its setup pose, so several coins can
        // animate independently.
        Skeleton skeleton = new Skeleton( baseDefSkeleton );
        skeleton.setToSetupPose();

        Renderable renderable = new Renderable( skeleton, pixelsPerUnit, shader );
        entity.addComponent( renderable );
        renderable.setVisible( false );

        AnimationController animationController = new AnimationController();
        entity.addComponent( animationController );


        animationController.addEvent( new RandomPitchSound( this, "spawn", spawnSound ) );

        Spawner spawner = new Spawner( SpawnPhase.Animation );
        spawner.setName( "spawn" + setName );
        entity.addComponent( spawner );

        Transition transition = new Transition( TransitionType.Animation );
        transition.setName( "disappear" + setName );
        entity.addComponent( transition );

        // Inside this branch setName is always empty, so "loop" + setName is simply "loop"; the
        // else branch adds a FeedbackController with no sound name.
        if ( spawnsOnEmpty )
        {
            FeedbackController feedbackController = new FeedbackController();
            feedbackController.setSoundName( "loop" + setName );
            entity.addComponent( feedbackController );
        } else
        {
            entity.addComponent( new FeedbackController() );
        }

        return entity;
    }

    /**
     * Loading-screen character from the "characterLoading" skeleton, copied but not reset to setup
     * pose, with a SpeedComponent at 5.0 explicitly enabled. The animation controller and
     * renderable are both Appear spawner children and Hide transition finish targets, and are
     * disabled only after that wiring. It ends with a PositionTween, Rotator and TimeScale and is
     * named "loadingCharacter" plus its id.
     */
    public final Entity createLoadingCharacter()
    {
        Skeleton skeletonTemplate = assetStore.getTyped( "characterLoading", Skeleton.class );

        Entity entity = new Entity( 0.0f, 0.0f );

        Skeleton skeleton = new Skeleton( skeletonTemplate );

        Renderable renderable =
                new Renderable( skeleton, pixelsPerUnit, shader );
        renderable.setVisible( false );
        entity.addComponent( renderable );

        SpeedComponent loadingSpeedController = new SpeedComponent( activity.getInput() );
        loadingSpeedController.setSpeed( 5.0f );
        loadingSpeedController.setEnabled( true );
        entity.addComponent( loadingSpeedController );

        AnimationController animationController = new AnimationController();
        entity.addComponent( animationController );

        Spawner spawner = new Spawner( SpawnPhase.Appear );
        spawner.addChild( animationController );
        spawner.addChild( renderable );
        entity.addComponent( spawner );

        Transition transition = new Transition( TransitionType.Hide );
        transition.addFinishTarget( animationController );
        transition.addFinishTarget( renderable );
        entity.addComponent( transition );

        // Both are turned off after being handed to the spawner and transition, so the character
        // leaves this method with its animation controller and renderable inactive and its
        // renderable also invisible.
        animationController.setEnabled( false );
        renderable.setEnabled( false );

        PositionTween itemList = new PositionTween();
        entity.addComponent( itemList );

        Rotator rotator = new Rotator();
        entity.addComponent( rotator );

        TimeScale timeScale = new TimeScale();
        entity.addComponent( timeScale );

        entity.name = "loadingCharacter" + entity.getId();

        return entity;
    }

    /**
     * Player character from the "character" skeleton with circular Bounds whose radius comes from
     * the hamster_bounds_radius string resource. A Projectile reports launch and arrival to the
     * Backdrop and CameraFollower, a SoundPlayer collects the optional sounds, and animation
     * events link names such as hit0 to hit3, multiplier, portal, shark, urchin and flame to their
     * sounds. The entity name is the fixed "hamster", with no id appended.
     */
    public final Entity createHamster( float x, float y )
    {
        Entity entity = new Entity( x, y );

        // Float.parseFloat throws NumberFormatException if the resource string is not a number, so
        // a bad value fails while the entity is being built.
        float boundsRadius = (float) Float.parseFloat( resources
                .getString( R.string.hamster_bounds_radius ) );

        Skeleton skeletonTemplate =
                assetStore.getTyped( "character" + "", Skeleton.class );

        Skeleton skeleton = new Skeleton( skeletonTemplate );
        Renderable renderable =
                new Renderable( skeleton, pixelsPerUnit, shader );

        entity.addComponent( renderable );
        renderable.setVisible( false );

        AnimationController animationController = new AnimationController();
        entity.addComponent( animationController );

        SpeedComponent speed = new SpeedComponent( activity.getInput(), '\0' );
        entity.addComponent( speed );

        Backdrop backdrop = new Backdrop( activity.getInput() );
        entity.addComponent( backdrop );

        CameraFollower cameraFollower =
                new CameraFollower( activity.getInput() );
        // The camera follower starts disabled with a maximum distance of 9.8; beyond this, its
        // only wiring here is the projectile's launch and arrival lists.
        cameraFollower.setMaxDistance( 9.8f );
        cameraFollower.setEnabled( false );
        entity.addComponent( cameraFollower );

        // The bounds carry the Hamster bit and then also the Platform bit; createPlatform does the
        // mirror image, Platform plus Hamster, so both kinds of bounds hold both bits.
        Bounds bounds =
                new Bounds( x, y, boundsRadius, EntityKind.Hamster.bit );
        bounds.addFlag( EntityKind.Platform.bit );
        entity.addComponent( bounds );

        // Backdrop and CameraFollower are each registered on both the launch and the arrival list;
        // setArrivalRadius is called with no argument.
        Projectile projectile = new Projectile();
        projectile.setArrivalRadius();
        projectile.addLaunchListener( backdrop );
        projectile.addLaunchListener( cameraFollower );
        projectile.addArrivalListener( backdrop );
        projectile.addArrivalListener( cameraFollower );
        entity.addComponent( projectile );

        SoundPlayer soundPlayer = new SoundPlayer( activity );
        // Each sound is added only when the store returns non-null, so the player holds just the
        // sounds it found, in the order boing, collect, nut1, nut2, bounce. Every name is looked
        // up twice, once to test and once to add.
        if ( assetStore.getTyped( "boing", AndroidSound.class ) != null )
            soundPlayer.addSound( assetStore.getTyped( "boing", AndroidSound.class ) );
        if ( assetStore.getTyped( "collect", AndroidSound.class ) != null )
            soundPlayer.addSound( assetStore.getTyped( "collect", AndroidSound.class ) );
        if ( assetStore.getTyped( "nut1", AndroidSound.class ) != null )
            soundPlayer.addSound( assetStore.getTyped( "nut1", AndroidSound.class ) );
        if ( assetStore.getTyped( "nut2", AndroidSound.class ) != null )
            soundPlayer.addSound( assetStore.getTyped( "nut2", AndroidSound.class ) );
        if ( assetStore.getTyped( "bounce", AndroidSound.class ) != null )
            soundPlayer.addSound( assetStore.getTyped( "bounce", AndroidSound.class ) );

        entity.addComponent( soundPlayer );

        // The hit, multiplier, portal, shark, urchin and flame sounds are fetched without a null
        // test and passed straight into the event objects below.
        AndroidSound sound0 =
                assetStore.getTyped( "characterHit0", AndroidSound.class );
        AndroidSound sound1 =
                assetStore.getTyped( "characterHit1", AndroidSound.class );
        AndroidSound sound2 =
                assetStore.getTyped( "characterHit2", AndroidSound.class );
        AndroidSound sound3 =
                assetStore.getTyped( "characterHit3", AndroidSound.class );

        AndroidSound soundMultiplier =
                assetStore.getTyped( "characterMultiplier", AndroidSound.class );

        AndroidSound soundPortal0 =
                assetStore.getTyped( "characterPortal0", AndroidSound.class );
        AndroidSound soundPortal1 =
                assetStore.getTyped( "characterPortal1", AndroidSound.class );

        AndroidSound soundShark =
                assetStore.getTyped( "characterShark", AndroidSound.class );
        AndroidSound soundUrchin =
                assetStore.getTyped( "characterUrchin", AndroidSound.class );

        AndroidSound soundFlame0 =
                assetStore.getTyped( "characterFlame0", AndroidSound.class );
        AndroidSound soundFlame1 =
                assetStore.getTyped( "characterFlame1", AndroidSound.class );

        // Each event takes this factory, an animation event name and one sound; the portal and
        // flame events take two sounds each, so every one of the eleven sounds fetched above is
        // used by exactly one event.
        animationController.addEvent( new DelayedThudEvent( this, "hit0", sound0 ) );
        animationController.addEvent( new RandomPopEventA( this, "hit1", sound1 ) );
        animationController.addEvent( new RandomPopEventB( this, "hit2", sound2 ) );
        animationController.addEvent( new RandomBounceEvent( this, "hit3", sound3 ) );
        animationController.addEvent( new RandomBounceEventB( this,
                "multiplier",
                soundMultiplier ) );

        animationController.addEvent( new AlternatingSoundEvent( this,
                "portal",
                soundPortal0,
                soundPortal1 ) );

        animationController.addEvent( new BounceEvent( this, "shark", soundShark ) );
        animationController.addEvent( new QuickBounceEvent( this, "urchin", soundUrchin ) );
        animationController.addEvent( new RandomPitchSoundPair( this, "flame", soundFlame0, soundFlame1 ) );


        // Built with an anchor mode only and no target entity, unlike the platform light's
        // follower, and detach2 is called straight after it is attached.
        BoneFollower boneFollower = new BoneFollower( JointAnchorMode.CenterToCenter );
        entity.addComponent( boneFollower );
        boneFollower.detach2();

        Spawner spawner = new Spawner( SpawnPhase.Animation );
        entity.addComponent( spawner );
        spawner.setName( "spawn" );

        Transition transition = new Transition( TransitionType.Animation );
        entity.addComponent( transition );
        transition.setName( "disappear" );

        // A fresh DriftComponent and ItemList are added last; platforms carry an ItemList too.
        entity.addComponent( new DriftComponent() );

        entity.addComponent( new ItemList() );

        entity.name = "hamster";

        return entity;
    }

    /**
     * Pipe from the "pipe" skeleton at (0, 0), not set invisible but given alpha 0, with a
     * MagnetAttractor offset (0, 0.23) and a "loop" FeedbackController that starts disabled. It
     * ends with the black-and-white ValueFader, ScaleFader and ShaderEffect trio also used by the
     * background, platform and cage.
     */
    public final Entity createPipe()
    {
        Entity entity = new Entity( 0.0f, 0.0f );

        Skeleton baseDefSkeleton = assetStore.getTyped( "pipe", Skeleton.class );

        Skeleton skeleton = new Skeleton( baseDefSkeleton );

        Renderable renderable = new Renderable( skeleton, pixelsPerUnit, shader );
        entity.addComponent( renderable );

        BoneFollower boneFollower = new BoneFollower( JointAnchorMode.CenterToCenter );
        entity.addComponent( boneFollower );

        AnimationController animationController = new AnimationController();
        entity.addComponent( animationController );

        renderable.setAlpha( 0 );

        // The attractor is activated here but attached to the entity only after the feedback
        // controller, near the end of the method.
        MagnetAttractor magnetAttractor = new MagnetAttractor( new Vector2( 0, 0.23f ) );
        magnetAttractor.activate();

        Spawner spawner = new Spawner( SpawnPhase.Animation );
        spawner.setName( "spawn" );
        entity.addComponent( spawner );

        Transition transition = new Transition( TransitionType.Animation );
        transition.setName( "disappear" );
        entity.addComponent( transition );

        FeedbackController feedbackController = new FeedbackController();
        feedbackController.setSoundName( "loop" );
        feedbackController.setEnabled( false );
        entity.addComponent( feedbackController );

        entity.addComponent( magnetAttractor );

        entity.addComponent( new ValueFader( assetStore.getShader( "blackAndWhite" ) ) );
        entity.addComponent( new ScaleFader() );
        entity.addComponent( new ShaderEffect( assetStore ) );

        return entity;
    }

    /**
     * Builds a separate light entity that follows target through a BoneFollower at local offset
     * (0, 0.4); target gains no new component here. target must carry a Renderable, since that
     * component is fetched by typeId and dereferenced before anything else, and a missing one
     * fails on the first line.
     */
    public final Entity addPlatformLightTo( Entity target )
    {
        Entity entity;
        ( (Renderable) target.getComponent( Renderable.typeId ) ).getRegion();

        entity = new Entity( 0, 0 );

        Renderable effect =
                new Renderable( assetStore.getRegion( "platformLight" ),
                        pixelsPerUnit,
                        shader );
        // clearDirty is the last appearance call, after both blend factors are reset, the
        // PLATFORM_LIGHT tint is applied and alpha is set to 0.
        effect.resetSrcFactor();
        effect.resetDstFactor();
        effect.multiplyColor( Colors.PLATFORM_LIGHT );
        effect.setAlpha( 0.0f );
        effect.clearDirty();
        entity.addComponent( effect );

        BoneFollower relative = new BoneFollower( target, JointAnchorMode.CenterToCenter );
        Vector2 lightOffset = new Vector2();
        lightOffset.x = 0.0f;
        lightOffset.y = 0.4f;
        relative.setLocalOffset( lightOffset );
        entity.addComponent( relative );

        ScaleTween scaletween = new ScaleTween();
        scaletween.setGrowSpeed( 2 );
        scaletween.setShrinkSpeed( 2 );
        entity.addComponent( scaletween );

        // The Fade spawner lists the scale tween and follower as children and the Fade transition
        // lists them as finish targets; both are then disabled, so the light starts at alpha 0
        // with neither running.
        Spawner spawner = new Spawner( SpawnPhase.Fade );
        spawner.addChild( scaletween );
        spawner.addChild( relative );
        entity.addComponent( spawner );

        Transition transition = new Transition( TransitionType.Fade );

        transition.addFinishTarget( scaletween );
        transition.addFinishTarget( relative );
        entity.addComponent( transition );

        relative.setEnabled( false );
        scaletween.setEnabled( false );

        // Tagged with ItemType.PlatformLight through the same ItemObject component that
        // createNamedItem attaches to items, and named "platformLight" plus the entity id.
        entity.addComponent( new ItemObject( ItemType.PlatformLight ) );

        entity.name = "platformLight" + entity.getId();

        return entity;
    }

    /**
     * Background whose renderable is a square with side equal to the diagonal of width by height.
     * It uses a copy of the "background" Skeleton when the store has one, rescaled to the frustum
     * and posed at the start of "spawn"; otherwise it draws a region spanning the whole
     * "background" texture. Margins come from framebuffer texture 0 when present, else from the
     * display size.
     */
    public final Entity createBackground( float x, float y, float width, float height )
    {
        Entity environment;
        Renderable environmentRenderable = null;

        // The texture and its full-size region are built before the skeleton test and so on both
        // paths, which means a "background" texture asset must exist even when the skeleton path
        // is taken.
        Texture texture = assetStore.getTexture( "background" );
        TextureRegion region = new TextureRegion( texture,
                0,
                0,
                texture.getWidth(),
                texture.getHeight() );

        Skeleton background = assetStore.getTyped( "background", Skeleton.class );

        environment = new Entity( x,
                y );
        if ( background == null )
        {
            environmentRenderable = new Renderable( region,
                    pixelsPerUnit,
                    shader );
            environment.addComponent( environmentRenderable );
        } else
        {
            // Reassigned to a copy so the rescale and posing below change only this entity's
            // skeleton, not the shared template.
            background = new Skeleton( background );
            environmentRenderable = new Renderable( background,
                    pixelsPerUnit,
                    shader );
            environment.addComponent( environmentRenderable );

            AnimationController gradientAnimationController =
                    new AnimationController();
            environment.addComponent( gradientAnimationController );

            Spawner spawner = new Spawner( SpawnPhase.Animation );
            environment.addComponent( spawner );
            spawner.setName( "spawn" );

            FeedbackController feedbackController = new FeedbackController();
            environment.addComponent( feedbackController );
            feedbackController.setSoundName( "loop" );

            background.getData().findBone( "root" );
            // Worked example: resources of 9.6 and 16 give frustumRatio 0.6; an activity frustum
            // of 9 by 16 (ratio 0.5625) at 64 pixels per unit gives a rescale factor of 0.6 /
            // 0.5625 / 64, about 0.0167. Float.valueOf throws NumberFormatException on a
            // non-numeric resource.
            float frustumRatio =
                    Float.valueOf( resources.getString( R.string.frustum_height ) )
                            / Float.valueOf( resources.getString( R.string.frustum_width ) );

            // Fit the skeleton to the current frustum aspect ratio
            background.rescale( frustumRatio
                    / ( activity.getFrustumHeight() / activity.getFrustumWidth() )
                    / pixelsPerUnit );
            // The same three-step sequence the stage menu holder uses: play "spawn" without
            // looping, update the skeleton by zero seconds, then clear the controller's
            // animations, leaving clearAnimations last.
            gradientAnimationController.playAnimation( "spawn", false );
            background.update( 0.0f );
            gradientAnimationController.clearAnimations();
        }

        // Added on both paths, after the renderable branch, with the input only and no speed set.
        environment.addComponent( new SpeedComponent( activity.getInput() ) );

        // Width and height both become the diagonal, for example 3 by 4 gives 5 by 5; a square of
        // that side contains the width by height rectangle centred in it at any rotation.
        float scale =
                FloatMath.sqrt( ( height
                        * height ) + ( width * width ) );

        environmentRenderable.setWidth( scale );
        environmentRenderable.setHeight( scale );
        int screenWidth = activity.getDisplayWidth();
        int screenHeight = activity.getDisplayHeight();

        // Framebuffer texture 0 replaces the display size when it exists; it is looked up three
        // times, once to test and once for each dimension.
        if ( activity.getFramebufferTexture( 0 ) != null )
        {
            screenWidth = activity.getFramebufferTexture( 0 ).getWidth();
            screenHeight = activity.getFramebufferTexture( 0 ).getHeight();
        }

        // A third of the height splits the margins: with a 1280 by 720 screen the three values are
        // 240, 1280 and 480, since 720 times 0.33333334 rounds to 240 in float and 720 minus 240
        // is 480.
        environmentRenderable.setMargins( (int) ( screenHeight
                        * 0.33333334f ),
                screenWidth,
                (int) ( screenHeight
                        - ( screenHeight
                        * 0.33333334f ) ) );

        environment.addComponent( new ScaleFader() );
        environment.addComponent( new ValueFader( assetStore.getShader( "blackAndWhite" ) ) );
        environment.addComponent( new ShaderEffect( assetStore ) );
        environment.name = "background";

        return environment;
    }

    /**
     * Header text at the origin with Colors.TEXT added and font scale 0.85, a Counter from 0L with
     * resetMin and resetMaxToHundred applied, a VectorLerp between Colors.TEXT and
     * Colors.TEXT_FLASH, camera, backdrop, fader and drift components, and an empty TextLayout
     * built with 10. It has no Spawner or Transition and its alpha is not zeroed.
     */
    public final Entity createHeader()
    {
        Entity entity = new Entity( 0.0f, 0.0f );

        Renderable renderable =
                new Renderable( assetStore.getFont( resources.getString( R.string.game_font ) ),
                        pixelsPerUnit,
                        shader );
        renderable.addColor( Colors.TEXT );
        renderable.setFontScale( 0.85f );
        entity.addComponent( renderable );

        Counter restingCounter = new Counter( 0L );
        restingCounter.resetMin();
        restingCounter.resetMaxToHundred();
        entity.addComponent( restingCounter );

        VectorLerp lerp = new VectorLerp( Colors.TEXT, Colors.TEXT_FLASH );
        entity.addComponent( lerp );

        ScaleTween scaleTween = new ScaleTween();
        entity.addComponent( scaleTween );
        scaleTween.resetRotation();
        scaleTween.resetScale();

        scaleTween.setTargetScale( 1.0f );
        scaleTween.setShrinkSpeed( 1.0f );

        CameraFollower cameraFollower =
                new CameraFollower( activity.getInput(), (byte) 0 );
        entity.addComponent( cameraFollower );

        Backdrop backdrop = new Backdrop( activity.getInput(), (byte) 0 );
        entity.addComponent( backdrop );

        Fader fader = new Fader();
        entity.addComponent( fader );
        DriftComponent drift = new DriftComponent();
        entity.addComponent( drift );

        TextLayout scoreText = new TextLayout( 10 );
        entity.addComponent( scoreText );

        return entity;
    }

    /**
     * Derives the asset key prefix from the enum's toString by lowercasing only the first
     * character with Locale.ROOT, which keeps the result independent of the device locale (a
     * Turkish locale would otherwise turn "I" into a dotless i). IceCube becomes "iceCube", and
     * createNamedItem then looks up "iceCubeItem", "iceCubeItemSpawn" and the related keys.
     */
    public final Entity createItem( ItemType type )
    {
        String itemName = type.toString();
        itemName = itemName.substring( 0, 1 ).toLowerCase(Locale.ROOT) + itemName.substring( 1 );
        return createNamedItem( type, itemName );
    }

    /**
     * Builds an item from assets keyed by itemName. The skeleton "<itemName>Item" is used when
     * present. Otherwise the frame animations "<itemName>ItemSpawn", "<itemName>ItemDisappear" and
     * "<itemName>ItemLoop" go to an AnimationSwitcher. type picks the extra components in the switch
     * below and is stored in the ItemObject.
     */
    public final Entity createNamedItem( ItemType type, String itemName )
    {
        Entity entity;
        Renderable renderable = null;

        // A non-null skeleton selects the Spine path and null selects the frame-animation path;
        // the same test is repeated further down to add the matching spawner, transition and
        // controller components.
        Skeleton baseDefSkeleton =
                assetStore.getTyped( itemName + "Item", Skeleton.class );

        Animation spawnAnimation = null;
        Animation disappearAnimation = null;
        Animation loopAnimation = null;

        entity = new Entity( 0, 0 );

        if ( baseDefSkeleton == null )
        {
            // On the frame path three animations are built from the stored ones, and the
            // renderable starts from frame 0 of the spawn animation.
            spawnAnimation = new Animation( assetStore.getAnimation( itemName + "ItemSpawn" ) );
            disappearAnimation =
                    new Animation( assetStore.getAnimation( itemName
                            + "ItemDisappear" ) );
            loopAnimation = new Animation( assetStore.getAnimation( itemName + "ItemLoop" ) );

            renderable =
                    new Renderable( spawnAnimation.getFrame( 0 ), pixelsPerUnit, shader );
        } else
        {
            Skeleton skeleton = new Skeleton( baseDefSkeleton );

            renderable =
                    new Renderable( skeleton, pixelsPerUnit, shader );
        }

        // Invisible on both paths, set after the branch so neither path has to repeat it.
        renderable.setVisible( false );
        entity.addComponent( renderable );

        BoneFollower boneFollower = new BoneFollower( JointAnchorMode.CenterToCenter );
        entity.addComponent( boneFollower );

        // Optional pixel offsets stored as integer assets; a missing key yields 0 and a present
        // key is read twice. Dividing by pixelsPerUnit gives units: 32 and -16 at 64 pixels per
        // unit become (0.5, -0.25).
        int platformOffsetX =
                assetStore.getInt( itemName + "ItemPlatOffsetX" ) != null ? assetStore.getInt( itemName
                        + "ItemPlatOffsetX" ) : 0;

        int platformOffsetY =
                assetStore.getInt( itemName + "ItemPlatOffsetY" ) != null ? assetStore.getInt( itemName
                        + "ItemPlatOffsetY" ) : 0;

        Vector2 localOffset =
                new Vector2( platformOffsetX
                        / pixelsPerUnit, platformOffsetY / pixelsPerUnit );
        boneFollower.setLocalOffset( localOffset );

        Counter counter = new Counter( 100L );
        entity.addComponent( counter );

        Bounds bounds = null;

        Spawner spawner = null;
        Transition transition = null;

        // Frame path: the spawn, disappear and loop animations are added to the switcher in that
        // order, the loop one marked looping first. The spawner and transition are prepared with
        // resetFrames and startAnimationPhase instead of animation names, and feedback gets
        // vibration index 2 with no sound name.
        if ( baseDefSkeleton == null )
        {
            AnimationSwitcher spriteSwitcher = new AnimationSwitcher();
            spriteSwitcher.addAnimation( spawnAnimation );
            spriteSwitcher.addAnimation( disappearAnimation );
            if ( loopAnimation != null )
            {
                loopAnimation.setLooping( true );
                spriteSwitcher.addAnimation( loopAnimation );
            }
            entity.addComponent( spriteSwitcher );

            spawner = new Spawner( SpawnPhase.Animation );
            spawner.resetFrames();
            entity.addComponent( spawner );

            transition = new Transition( TransitionType.Animation );
            transition.startAnimationPhase();
            entity.addComponent( transition );

            entity.addComponent( new ItemObject( type ) );

            FeedbackController feedbackController = new FeedbackController();
            feedbackController.setVibrationIndex( 2 );
            entity.addComponent( feedbackController );
        } else
        {
            // The skeleton path replaces the asset-derived platform offset with a zero vector, so
            // ItemPlatOffsetX and ItemPlatOffsetY only affect frame-animation items.
            boneFollower.setLocalOffset( new Vector2() );

            AnimationController animationController = new AnimationController();
            entity.addComponent( animationController );

            FeedbackController feedbackController = new FeedbackController();
            feedbackController.setSoundName( "loop" );
            entity.addComponent( feedbackController );

            // The spawner's children are the counter, controller, renderable, follower and
            // feedback, and the transition's finish targets below are the same five; all but the
            // counter are then disabled, so a skeleton item starts with them inactive.
            spawner = new Spawner( SpawnPhase.Animation );
            spawner.setName( "spawn" );

            spawner.addChild( counter );
            spawner.addChild( animationController );
            spawner.addChild( renderable );
            spawner.addChild( boneFollower );
            spawner.addChild( feedbackController );
            entity.addComponent( spawner );

            transition = new Transition( TransitionType.Animation );
            transition.setName( "disappear" );

            transition.addFinishTarget( counter );

            transition.addFinishTarget( animationController );
            transition.addFinishTarget( renderable );
            transition.addFinishTarget( boneFollower );

            transition.addFinishTarget( feedbackController );
            entity.addComponent( transition );

            entity.addComponent( new ItemObject( type ) );

            animationController.setEnabled( false );
            boneFollower.setEnabled( false );
            feedbackController.setEnabled( false );
            renderable.setEnabled( false );
        }

        // Per-type extras: WizardGravity gets a RespawnController and Portal a TargetHolder;
        // Switch, IceCube, both Carnivorous types and Glue get circular Enemy-bit bounds of radius
        // 1.2, or 1.35 for Glue, plus their own controller. Any other type gets nothing extra and
        // leaves bounds null.
        switch ( type )
        {
        case WizardGravity:
            entity.addComponent( new RespawnController() );
            break;
        case Switch:
            bounds =
                    new Bounds( 0.0f, 0.0f, 1.2f, EntityKind.Enemy.bit );
            entity.addComponent( bounds );
            entity.addComponent( new LoopController() );
            // Switch alone is moved, from the (0, 0) it was created at to (0.5, 0.67).
            entity.setPosition( 0.5f, 0.67f );
            break;
        case IceCube:
            bounds =
                    new Bounds( 0.0f, 0.0f, 1.2f, EntityKind.Enemy.bit );
            entity.addComponent( bounds );
            entity.addComponent( new TapLoopController() );
            break;
        case Carnivorous:
        case CarnivorousRed:
            bounds =
                    new Bounds( 0.0f, 0.0f, 1.2f, EntityKind.Enemy.bit );
            entity.addComponent( bounds );
            entity.addComponent( new ItemController() );
            break;
        case Portal:
            entity.addComponent( new TargetHolder() );
            break;
        case Glue:
            bounds =
                    new Bounds( 0.0f, 0.0f, 1.35f, EntityKind.Enemy.bit );
            entity.addComponent( bounds );

            entity.addComponent( new LoopHitController() );
            break;
        default:
            break;
        }

        // bounds stays null for types without one. spawner and transition are non-null here
        // because both branches assign them, so any bounds is disabled, made a spawner child and
        // made a transition start target rather than a finish target.
        if ( bounds != null )
        {
            bounds.setEnabled( false );
            spawner.addChild( bounds );
            transition.addStartTarget( bounds );
        }

        entity.addComponent( new PositionTween() );
        entity.addComponent( new Rotator() );
        entity.addComponent( new TimeScale() );

        // The name joins "item", the key prefix and the id: an IceCube with id 12 becomes
        // "itemiceCube12".
        entity.name = "item" + itemName + entity.getId();

        return entity;
    }

    /**
     * Platform drawn from a caller-supplied region, sized by the platform_width and
     * platform_height resources, with rectangular bounds from platform_bounds_width and
     * platform_bounds_height that carry the Platform and Hamster bits. It stacks faders, a
     * brightness animator, wobble and warp effects and a colour path, and ties sounds to the
     * wobble's start and to warp events.
     */
    public final Entity createPlatform( float x, float y, TextureRegion region )
    {
        Entity entity = new Entity( x, y );

        Renderable renderable;

        // Float.valueOf throws NumberFormatException on a malformed string, so all four resources
        // must hold plain numbers.
        float platformWidth =
                Float.valueOf( resources.getString( R.string.platform_width ) );
        float platformHeight =
                Float.valueOf( resources.getString( R.string.platform_height ) );
        float boundsWidth =
                Float.valueOf( resources.getString( R.string.platform_bounds_width ) );
        float boundsHeight =
                Float.valueOf( resources.getString( R.string.platform_bounds_height ) );

        entity.addComponent( new Rotator2() );

        renderable = new Renderable( region, pixelsPerUnit, shader );

        entity.addComponent( renderable );

        renderable.setWidth( platformWidth );
        renderable.setHeight( platformHeight );

        entity.addComponent( new ValueFader( assetStore.getShader( "blackAndWhite" ) ) );
        entity.addComponent( new ScaleFader() );
        entity.addComponent( new BrightnessAnimator( assetStore.getShader( "brighten" ) ) );

        // The bounds sit at the entity's own x and y, unlike item and text bounds, which start at
        // (0, 0).
        Bounds bounds =
                new Bounds( x, y, boundsWidth, boundsHeight, EntityKind.Platform.bit );

        bounds.addFlag( EntityKind.Hamster.bit );

        entity.addComponent( bounds );
        entity.addComponent( new WobbleEffect( pixelsPerUnit ) );

        WobbleComponent wobble = new WobbleComponent();

        // "readyToWarp" plays through a PlayIdleSound added as a wobble start listener; "warpOut"
        // and "warpIn" go to a listener on the WarpEffect.
        AndroidSound assemblySound =
                assetStore.getTyped( "readyToWarp", AndroidSound.class );

        wobble.addStartListener( new PlayIdleSound( this, assemblySound ) );

        entity.addComponent( wobble );

        AndroidSound disassemblySound =
                assetStore.getTyped( "warpOut", AndroidSound.class );
        AndroidSound assemblySound2 =
                assetStore.getTyped( "warpIn", AndroidSound.class );

        WarpEffect warpEffect = new WarpEffect();
        entity.addComponent( warpEffect );

        warpEffect.addListener( new WarpSoundListener( this, disassemblySound, assemblySound2 ) );

        entity.addComponent( new Tweener( 8f, 8f, 1.0f, 0.0f, 1.0f, false, false, true, true ) );
        // The colour path starts from Colors.NEUTRAL and is given PLATFORM_FLASH and then NEUTRAL,
        // with 0.2 and 0.4 as their second arguments; it is disabled before being attached.
        PathMover colorFader = new PathMover( Colors.NEUTRAL, false );

        colorFader.addPoint( Colors.PLATFORM_FLASH, 0.2f, 0.0f );
        colorFader.addPoint( Colors.NEUTRAL, 0.4f, 0.0f );
        colorFader.setEnabled( false );
        entity.addComponent( colorFader );

        // The bounds are both the Enlarge spawner's child and the Shrink transition's start
        // target, yet they are explicitly enabled after that wiring, so a platform's bounds start
        // enabled where item, text and menu bounds start disabled.
        Spawner spawner = new Spawner( SpawnPhase.Enlarge );
        spawner.addChild( bounds );
        entity.addComponent( spawner );

        Transition transition = new Transition( TransitionType.Shrink );
        transition.addStartTarget( bounds );
        entity.addComponent( transition );

        bounds.setEnabled( true );
        ItemList itemList = new ItemList();
        entity.addComponent( itemList );
        entity.addComponent( new ItemChecker() );

        entity.addComponent( new ShaderEffect( assetStore ) );

        entity.name = "platform" + entity.getId();

        return entity;
    }

    /**
     * Cage sized to width by height from the "cage" region when the store has no "cage" skeleton;
     * otherwise a skeleton renderable with a projection matrix and a controller set to its setup
     * pose. width and height are used only on the region path.
     */
    public final Entity createCage( float x,
                                    float y,
                                    float width,
                                    float height )
    {
        Entity entity = new Entity( x, y );

        Skeleton swingSkeletonTemplate = assetStore.getTyped( "cage", Skeleton.class );

        if ( swingSkeletonTemplate == null )
        {
            Renderable syrupRenderable =
                    new Renderable( assetStore.getRegion( "cage" ),
                            pixelsPerUnit,
                            shader );
            syrupRenderable.setHeight( height );
            syrupRenderable.setWidth( width );

            entity.addComponent( syrupRenderable );
        } else
        {
            Skeleton syrupSkeleton = new Skeleton( swingSkeletonTemplate );

            Renderable syrupRenderable =
                    new Renderable( syrupSkeleton, pixelsPerUnit, shader );
            syrupRenderable.setVisible( true );


            // Matrix.orthoM writes a 4 by 4 column-major orthographic projection into the 16
            // floats: left x - 8, right x + 8, bottom y - 4.8, top y + 4.8, near 1, far -1, a 16
            // by 9.6 window centred on the cage.
            float[] vertices = new float[ 16 ];

            Matrix.orthoM( vertices, 0, x - 8.0f, x + 8.0f, y - 4.8f, y + 4.8f, 1.0f, -1.0f );
            syrupRenderable.setVertices( vertices );

            entity.addComponent( syrupRenderable );

            AnimationController syrupAnimationController = new AnimationController();
            entity.addComponent( syrupAnimationController );
            syrupAnimationController.setupPose();
        }

        entity.addComponent( new ValueFader( assetStore.getShader( "blackAndWhite" ) ) );
        entity.addComponent( new ScaleFader() );
        entity.addComponent( new ShaderEffect( assetStore ) );

        return entity;
    }

    /**
     * Circle drawn with the "circle" shader and no texture, tinted by color, with a Zoomer aimed
     * at width and depth and an Enlarge spawner offset by the same two values. The renderable is
     * sized to width by depth first and zeroed at the very end, so the entity leaves with zero
     * size while the zoomer and spawner have been given the full size.
     */
    public final Entity createCircle( float x, float y, float width, float depth, float[] color )
    {
        Entity entity = new Entity( x, y );

        Renderable renderable = new Renderable( pixelsPerUnit, assetStore.getShader( "circle" ) );
        renderable.setWidth( width );
        renderable.setHeight( depth );
        renderable.multiplyColor( color );
        entity.addComponent( renderable );

        BoneFollower boneFollower = new BoneFollower( JointAnchorMode.CenterToCenter );
        entity.addComponent( boneFollower );

        Zoomer zoomer = new Zoomer();
        entity.addComponent( zoomer );

        zoomer.setTargetScale( width );
        zoomer.setTargetPosition( depth );
        zoomer.setScaleSpeedFast();
        zoomer.setMoveSpeedFast();

        Spawner spawner = new Spawner( SpawnPhase.Enlarge );
        entity.addComponent( spawner );
        spawner.setOffset( width, depth );

        entity.addComponent( new Transition( TransitionType.Shrink ) );

        renderable.setWidth( 0 );
        renderable.setHeight( 0 );

        return entity;
    }

    /**
     * Like createCircle but with the "inverseCircle" shader, no zoomer or spawner, no zeroing of
     * the size, and a RadialMaskController given width and depth. Alpha is set through
     * entity.getRenderable() rather than the local reference, which relies on that call returning
     * the renderable added just above.
     */
    public final Entity createInverseCircle( float x, float y, float width, float depth, float[] color )
    {
        Entity entity = new Entity( x, y );

        Renderable renderable =
                new Renderable( pixelsPerUnit, assetStore.getShader( "inverseCircle" ) );
        renderable.setWidth( width );
        renderable.setHeight( depth );
        renderable.multiplyColor( color );
        entity.addComponent( renderable );

        entity.addComponent( new RadialMaskController( width, depth ) );

        entity.getRenderable().setAlpha( 0.0f );

        return entity;
    }

    /**
     * Convenience overload that fixes the font scale at 0.75.
     */
    public final Entity createPoppingText( String string, SpriteFont spriteFont, float[] color )
    {
        return createPoppingText( string, spriteFont, color, 0.75f );
    }

    /**
     * Text that pops in: a TextLayout built with the string's length, MenuItem bounds measured at
     * scale 1 and starting disabled, a decaying wobble of amplitude 27.5, frequency 20 and decay
     * rate 7, and an Enlarge spawner whose SpawnBallListener holds the font-scale tweener.
     * fontScale becomes that tweener's length. The entity is named "poppingText", its id and the
     * string in quotes, for example poppingText12 "Go".
     */
    public final Entity createPoppingText( String string,
                                           SpriteFont spriteFont,
                                           float[] color,
                                           float fontScale )
    {
        Entity entity = new Entity( 0, 0 );

        Renderable renderable =
                new Renderable( spriteFont, pixelsPerUnit, shader );
        entity.addComponent( renderable );
        renderable.multiplyColor( color );

        // setPart and rebuild come before measureWidth and measureHeight, so the bounds are
        // measured from the laid-out string.
        TextLayout textLayout = new TextLayout( string.length() );
        entity.addComponent( textLayout );
        textLayout.setPart( 0, string );
        textLayout.rebuild();

        Bounds bounds =
                new Bounds( 0.0f, 0.0f, textLayout.measureWidth( 1.0f ), textLayout
                        .measureHeight( 1.0f ), EntityKind.MenuItem.bit );
        entity.addComponent( bounds );
        bounds.setEnabled( false );

        ScaleTween scaleTween = new ScaleTween();
        entity.addComponent( scaleTween );
        scaleTween.resetScale();

        scaleTween.setTargetScale( 1.0f );
        scaleTween.setShrinkSpeed( 1.0f );
        scaleTween.setGrowSpeed( 1.0f );

        Tweener fontScaleTween =
                new Tweener( 1.875f, 8.0f, 0.0f, 0.75f, 1.4f, true, false, true, false );
        entity.addComponent( fontScaleTween );


        fontScaleTween.setLength( fontScale );

        WobbleComponent wobble = new WobbleComponent();
        wobble.setAmplitude( 27.5f );
        wobble.setFrequency( 20.0f );
        wobble.setDecayRate( 7.0f );
        wobble.setDecaying( true );
        wobble.useAbsolute();
        entity.addComponent( wobble );

        Spawner spawner = new Spawner( SpawnPhase.Enlarge );
        spawner.addChild( bounds );
        spawner.addChild( wobble );
        // The tweener is set to 0 before the SpawnBallListener that holds it is attached to the spawner.
        fontScaleTween.setValue( 0.0f );
        spawner.setListener( new SpawnBallListener( this, fontScaleTween ) );
        entity.addComponent( spawner );

        // The spawner offset is read from the renderable's width and height after the text has
        // been set and rebuilt.
        spawner.setOffset( renderable.getWidth(), renderable.getHeight() );

        // The bounds are a start target of the Fade transition while the wobble is a finish
        // target, and the bounds and wobble are both spawner children.
        Transition transition = new Transition( TransitionType.Fade );
        transition.addStartTarget( bounds );
        transition.addFinishTarget( wobble );
        entity.addComponent( transition );

        entity.addComponent( new DriftComponent() );
        entity.name = "poppingText" + entity.getId() + " \"" + string + "\"";

        return entity;
    }



    /**
     * Built like createPopping Text minus the spawner listener and the setLength call; its wobble
     * is attached but listed with neither the spawner nor the transition. It adds an
     * ItemFadeComponent and a target-less BoneFollower and is named "NavMenuItemText", its id, a
     * space and the string.
     */
    public final Entity createNavMenuItemText( String string,
                                               SpriteFont spriteFont,
                                               float[] color )
    {
        Entity entity = new Entity( 0, 0 );

        Renderable renderable =
                new Renderable( spriteFont, pixelsPerUnit, shader );
        entity.addComponent( renderable );
        renderable.multiplyColor( color );

        TextLayout textLayout = new TextLayout( string.length() );
        entity.addComponent( textLayout );
        textLayout.setPart( 0, string );
        textLayout.rebuild();

        Bounds bounds =
                new Bounds( 0.0f, 0.0f, textLayout.measureWidth( 1.0f ), textLayout
                        .measureHeight( 1.0f ), EntityKind.MenuItem.bit );
        entity.addComponent( bounds );
        bounds.setEnabled( false );

        ScaleTween scaleTween = new ScaleTween();
        entity.addComponent( scaleTween );
        scaleTween.resetScale();

        scaleTween.setTargetScale( 1.0f );
        scaleTween.setShrinkSpeed( 1.0f );
        scaleTween.setGrowSpeed( 1.0f );

        Tweener fontScaleTween =
                new Tweener( 1.875f, 8.0f, 0.0f, 0.75f, 1.4f, true, false, true, false );
        entity.addComponent( fontScaleTween );

        WobbleComponent wobble = new WobbleComponent();
        wobble.setAmplitude( 27.5f );
        wobble.setFrequency( 20.0f );
        wobble.setDecayRate( 7.0f );
        wobble.setDecaying( true );
        wobble.useAbsolute();
        entity.addComponent( wobble );

        Spawner spawner = new Spawner( SpawnPhase.Enlarge );
        spawner.addChild( bounds );
        fontScaleTween.setValue( 0.0f );
        entity.addComponent( spawner );

        spawner.setOffset( renderable.getWidth(), renderable.getHeight() );

        Transition transition = new Transition( TransitionType.Fade );
        transition.addStartTarget( bounds );
        entity.addComponent( transition );

        entity.addComponent( new ItemFadeComponent() );
        entity.addComponent( new BoneFollower( JointAnchorMode.CenterToCenter ) );
        entity.name = "NavMenuItemText" + entity.getId() + " " + string;

        return entity;
    }


    /**
     * Menu button from a caller-named skeleton: an invisible renderable, circular MenuHolder
     * bounds of 0.7 starting disabled, a TargetHolder, a non-decaying wobble of amplitude 8 and
     * frequency 15, and a disabled Rotator2 that is the spawner's only child. The transition
     * finishes the wobble and rotator, and the entity is not named.
     */
    public final Entity createMenuButton( String skelName )
    {
        Entity entity = new Entity( 0, 0 );

        Skeleton baseSkeleton = assetStore.getTyped( skelName, Skeleton.class );
        Skeleton skeleton = new Skeleton( baseSkeleton );

        Renderable renderable =
                new Renderable( skeleton, pixelsPerUnit, shader );
        entity.addComponent( renderable );

        AnimationController animationController = new AnimationController();
        entity.addComponent( animationController );

        renderable.setVisible( false );

        Bounds bounds =
                new Bounds( 0.0f, 0.0f, 0.7f, EntityKind.MenuHolder.bit );
        entity.addComponent( bounds );
        bounds.setEnabled( false );

        entity.addComponent( new TargetHolder() );

        Tweener fontScaleTween =
                new Tweener( 2.5f, 8.0f, 0.0f, 1.0f, 1.4f, true, false, true, false );
        entity.addComponent( fontScaleTween );

        ScaleTween scaleTween = new ScaleTween();
        entity.addComponent( scaleTween );
        scaleTween.resetScale();

        scaleTween.setTargetScale( 1.0f );
        scaleTween.setShrinkSpeed( 1.0f );
        scaleTween.setGrowSpeed( 1.0f );

        Rotator2 rotator = new Rotator2();
        entity.addComponent( rotator );

        rotator.setEnabled( false );

        WobbleComponent wobble = new WobbleComponent();
        wobble.setAmplitude( 8.0f );
        wobble.setFrequency( 15.0f );
        wobble.setDecaying( false );
        wobble.useAbsolute();
        entity.addComponent( wobble );

        Spawner spawner = new Spawner( SpawnPhase.Animation );
        spawner.setName( "spawn" );
        spawner.addChild( rotator );
        entity.addComponent( spawner );

        // setOffset reads the renderable's size before the final setWidth(0) and setHeight(0);
        // moving those zeroing calls above this line would hand the spawner the zeroed size
        // instead.
        spawner.setOffset( renderable.getWidth(), renderable.getHeight() );

        Transition transition = new Transition( TransitionType.Animation );
        transition.setName( "disappear" );
        transition.addFinishTarget( wobble );
        transition.addFinishTarget( rotator );
        entity.addComponent( transition );

        FeedbackController feedbackController = new FeedbackController();
        feedbackController.setSoundName( "loop" );
        entity.addComponent( feedbackController );

        entity.addComponent( new DriftComponent() );

        renderable.setWidth( 0 );
        renderable.setHeight( 0 );

        return entity;
    }

    /**
     * Like createMenuButton with MenuItem bounds of 0.65, no ScaleTween, no wobble and no spawner
     * offset; it keeps the renderable's size, adds an ItemFadeComponent, and is named
     * "menuItemSkel", the skeleton name and its id.
     */
    public final Entity createMenuItem( String skelName )
    {
        Entity entity = new Entity( 0, 0 );

        Skeleton baseSkeleton = assetStore.getTyped( skelName, Skeleton.class );
        Skeleton skeleton = new Skeleton( baseSkeleton );

        Renderable renderable =
                new Renderable( skeleton, pixelsPerUnit, shader );
        entity.addComponent( renderable );

        AnimationController animationController = new AnimationController();
        entity.addComponent( animationController );

        renderable.setVisible( false );

        Bounds bounds =
                new Bounds( 0.0f, 0.0f, 0.65f, EntityKind.MenuItem.bit );
        entity.addComponent( bounds );
        bounds.setEnabled( false );

        entity.addComponent( new TargetHolder() );

        Tweener fontScaleTween =
                new Tweener( 2.5f, 8.0f, 0.0f, 1.0f, 1.4f, true, false, true, false );
        entity.addComponent( fontScaleTween );

        Rotator2 rotator = new Rotator2();
        entity.addComponent( rotator );
        rotator.setEnabled( false );

        Spawner spawner = new Spawner( SpawnPhase.Animation );
        spawner.setName( "spawn" );
        spawner.addChild( rotator );
        entity.addComponent( spawner );

        Transition transition = new Transition( TransitionType.Animation );
        transition.setName( "disappear" );
        transition.addFinishTarget( rotator );
        entity.addComponent( transition );

        FeedbackController feedbackController = new FeedbackController();
        feedbackController.setSoundName( "loop" );
        entity.addComponent( feedbackController );

        entity.addComponent( new ItemFadeComponent() );
        entity.addComponent( new DriftComponent() );

        entity.name = "menuItemSkel" + skelName + entity.getId();

        return entity;
    }

    /**
     * Built the same way as createMenuButton, step for step, except that its bounds are a 3 by 1
     * MenuHolder rectangle instead of a circle of 0.7.
     */
    public final Entity createMenuHolder( String skelName )
    {
        Entity entity = new Entity( 0, 0 );

        Skeleton baseSkeleton = assetStore.getTyped( skelName, Skeleton.class );
        Skeleton skeleton = new Skeleton( baseSkeleton );

        Renderable renderable =
                new Renderable( skeleton, pixelsPerUnit, shader );
        entity.addComponent( renderable );

        AnimationController animationController = new AnimationController();
        entity.addComponent( animationController );

        renderable.setVisible( false );

        Bounds bounds =
                new Bounds( 0.0f, 0.0f, 3.0f, 1.0f, EntityKind.MenuHolder.bit );
        entity.addComponent( bounds );
        bounds.setEnabled( false );

        entity.addComponent( new TargetHolder() );

        Tweener fontScaleTween =
                new Tweener( 2.5f, 8.0f, 0.0f, 1.0f, 1.4f, true, false, true, false );
        entity.addComponent( fontScaleTween );

        ScaleTween scaleTween = new ScaleTween();
        entity.addComponent( scaleTween );
        scaleTween.resetScale();

        scaleTween.setTargetScale( 1.0f );
        scaleTween.setShrinkSpeed( 1.0f );
        scaleTween.setGrowSpeed( 1.0f );

        Rotator2 rotator = new Rotator2();
        entity.addComponent( rotator );

        rotator.setEnabled( false );

        WobbleComponent wobble = new WobbleComponent();
        wobble.setAmplitude( 8.0f );
        wobble.setFrequency( 15.0f );
        wobble.setDecaying( false );
        wobble.useAbsolute();
        entity.addComponent( wobble );

        Spawner spawner = new Spawner( SpawnPhase.Animation );
        spawner.setName( "spawn" );
        spawner.addChild( rotator );
        entity.addComponent( spawner );

        spawner.setOffset( renderable.getWidth(), renderable.getHeight() );

        Transition transition = new Transition( TransitionType.Animation );
        transition.setName( "disappear" );
        transition.addFinishTarget( wobble );
        transition.addFinishTarget( rotator );
        entity.addComponent( transition );

        FeedbackController feedbackController = new FeedbackController();
        feedbackController.setSoundName( "loop" );
        entity.addComponent( feedbackController );

        entity.addComponent( new DriftComponent() );

        renderable.setWidth( 0 );
        renderable.setHeight( 0 );

        return entity;
    }

    /**
     * Menu text built like createNavMenuItemText, except that the tweener's fourth and fifth
     * arguments are 0.6 and 1.2 instead of 0.75 and 1.4 and the entity is not named.
     */
    public final Entity createMenuText( String string,
                                        SpriteFont spriteFont,
                                        float[] color )
    {
        Entity entity = new Entity( 0, 0 );

        Renderable renderable =
                new Renderable( spriteFont, pixelsPerUnit, shader );
        entity.addComponent( renderable );
        renderable.multiplyColor( color );

        TextLayout textLayout = new TextLayout( string.length() );
        entity.addComponent( textLayout );
        textLayout.setPart( 0, string );
        textLayout.rebuild();

        Bounds bounds =
                new Bounds( 0.0f, 0.0f, textLayout.measureWidth( 1.0f ), textLayout
                        .measureHeight( 1.0f ), EntityKind.MenuItem.bit );
        entity.addComponent( bounds );
        bounds.setEnabled( false );

        ScaleTween scaleTween = new ScaleTween();
        entity.addComponent( scaleTween );
        scaleTween.resetScale();

        scaleTween.setTargetScale( 1.0f );
        scaleTween.setShrinkSpeed( 1.0f );
        scaleTween.setGrowSpeed( 1.0f );

        Tweener fontScaleTween =
                new Tweener( 1.875f, 8.0f, 0.0f, 0.6f, 1.2f, true, false, true, false );
        entity.addComponent( fontScaleTween );

        WobbleComponent wobble = new WobbleComponent();
        wobble.setAmplitude( 27.5f );
        wobble.setFrequency( 20.0f );
        wobble.setDecayRate( 7.0f );
        wobble.setDecaying( true );
        wobble.useAbsolute();
        entity.addComponent( wobble );

        Spawner spawner = new Spawner( SpawnPhase.Enlarge );
        spawner.addChild( bounds );
        fontScaleTween.setValue( 0.0f );
        entity.addComponent( spawner );

        spawner.setOffset( renderable.getWidth(), renderable.getHeight() );

        Transition transition = new Transition( TransitionType.Fade );
        transition.addStartTarget( bounds );
        entity.addComponent( transition );

        entity.addComponent( new ItemFadeComponent() );
        entity.addComponent( new BoneFollower( JointAnchorMode.CenterToCenter ) );
        return entity;
    }

    /**
     * Identical to createMenuText, same tweener values included, apart from the PositionTween
     * added last.
     */
    public final Entity createMenuTextItem( String string,
                                            SpriteFont spriteFont,
                                            float[] color )
    {
        Entity entity = new Entity( 0, 0 );

        Renderable renderable =
                new Renderable( spriteFont, pixelsPerUnit, shader );
        entity.addComponent( renderable );
        renderable.multiplyColor( color );

        TextLayout textLayout = new TextLayout( string.length() );
        entity.addComponent( textLayout );
        textLayout.setPart( 0, string );
        textLayout.rebuild();

        Bounds bounds =
                new Bounds( 0.0f, 0.0f, textLayout.measureWidth( 1.0f ), textLayout
                        .measureHeight( 1.0f ), EntityKind.MenuItem.bit );
        entity.addComponent( bounds );
        bounds.setEnabled( false );

        ScaleTween scaleTween = new ScaleTween();
        entity.addComponent( scaleTween );
        scaleTween.resetScale();

        scaleTween.setTargetScale( 1.0f );
        scaleTween.setShrinkSpeed( 1.0f );
        scaleTween.setGrowSpeed( 1.0f );

        Tweener fontScaleTween =
                new Tweener( 1.875f, 8.0f, 0.0f, 0.6f, 1.2f, true, false, true, false );
        entity.addComponent( fontScaleTween );

        WobbleComponent wobble = new WobbleComponent();
        wobble.setAmplitude( 27.5f );
        wobble.setFrequency( 20.0f );
        wobble.setDecayRate( 7.0f );
        wobble.setDecaying( true );
        wobble.useAbsolute();
        entity.addComponent( wobble );

        Spawner spawner = new Spawner( SpawnPhase.Enlarge );
        spawner.addChild( bounds );
        fontScaleTween.setValue( 0.0f );
        entity.addComponent( spawner );

        spawner.setOffset( renderable.getWidth(), renderable.getHeight() );

        Transition transition = new Transition( TransitionType.Fade );
        transition.addStartTarget( bounds );
        entity.addComponent( transition );

        entity.addComponent( new ItemFadeComponent() );
        entity.addComponent( new BoneFollower( JointAnchorMode.CenterToCenter ) );
        entity.addComponent( new PositionTween() );
        return entity;
    }

    /**
     * Stage button: an invisible skeleton renderable, a 2 by 3 MenuHolder rectangle starting
     * disabled, a decaying wobble of amplitude 8, frequency 20 and decay 4, the black-and-white
     * ValueFader with a ShaderEffect, and a PositionTween. Unlike the menu button it has no
     * feedback controller or drift and its size is not zeroed.
     */
    public final Entity createStageButton( String skelName )
    {
        Entity entity = new Entity( 0, 0 );

        Skeleton baseSkeleton = assetStore.getTyped( skelName, Skeleton.class );
        Skeleton skeleton = new Skeleton( baseSkeleton );

        Renderable renderable =
                new Renderable( skeleton, pixelsPerUnit, shader );
        entity.addComponent( renderable );
        renderable.setVisible( false );

        AnimationController animationController = new AnimationController();
        entity.addComponent( animationController );


        Bounds bounds =
                new Bounds( 0.0f, 0.0f, 2.0f, 3.0f, EntityKind.MenuHolder.bit );
        entity.addComponent( bounds );
        bounds.setEnabled( false );

        entity.addComponent( new TargetHolder() );

        Tweener fontScaleTween =
                new Tweener( 2.5f, 8.0f, 0.0f, 1.0f, 1.4f, true, false, true, false );
        entity.addComponent( fontScaleTween );

        ScaleTween scaleTween = new ScaleTween();
        entity.addComponent( scaleTween );
        scaleTween.resetScale();

        scaleTween.setTargetScale( 1.0f );
        scaleTween.setShrinkSpeed( 1.0f );
        scaleTween.setGrowSpeed( 1.0f );

        Rotator2 rotator = new Rotator2();
        entity.addComponent( rotator );

        rotator.setEnabled( false );

        WobbleComponent wobble = new WobbleComponent();
        wobble.setAmplitude( 8.0f );
        wobble.setFrequency( 20.0f );
        wobble.setDecayRate( 4.0f );
        wobble.setDecaying( true );
        wobble.useAbsolute();
        entity.addComponent( wobble );

        entity.addComponent( new ValueFader( assetStore.getShader( "blackAndWhite" ) ) );
        entity.addComponent( new ShaderEffect( assetStore ) );

        Spawner spawner = new Spawner( SpawnPhase.Animation );
        spawner.setName( "spawn" );
        spawner.addChild( rotator );
        entity.addComponent( spawner );

        spawner.setOffset( renderable.getWidth(), renderable.getHeight() );

        Transition transition = new Transition( TransitionType.Animation );
        transition.setName( "disappear" );
        transition.addFinishTarget( wobble );
        transition.addFinishTarget( rotator );
        entity.addComponent( transition );

        entity.addComponent( new PositionTween() );

        return entity;
    }

    /**
     * Stage entry: a skeleton renderable not set invisible here, circular MenuHolder bounds of
     * 0.65, a tweener whose third to fifth values are all 1.0, and a SoundPlayer holding "pop".
     * The spawner's SpawnObjectiveListener receives that player, the save data, the stage and the
     * animation controller, and the skeleton is posed from "spawn" before returning.
     */
    public final Entity createStageMenuHolder( String skelName, Stage stage )
    {
        Entity entity = new Entity( 0, 0 );

        Skeleton baseSkeleton = assetStore.getTyped( skelName, Skeleton.class );
        Skeleton skeleton = new Skeleton( baseSkeleton );

        Renderable renderable =
                new Renderable( skeleton, pixelsPerUnit, shader );
        entity.addComponent( renderable );

        AnimationController animationController = new AnimationController();
        entity.addComponent( animationController );

        Bounds bounds =
                new Bounds( 0.0f, 0.0f, 0.65f, EntityKind.MenuHolder.bit );
        entity.addComponent( bounds );
        bounds.setEnabled( false );

        entity.addComponent( new TargetHolder() );

        Tweener fontScaleTween =
                new Tweener( 2.5f, 8.0f, 1.0f, 1.0f, 1.0f, true, false, true, false );
        entity.addComponent( fontScaleTween );

        ScaleTween scaleTween = new ScaleTween();
        entity.addComponent( scaleTween );
        scaleTween.resetScale();

        scaleTween.setTargetScale( 1.0f );
        scaleTween.setShrinkSpeed( 1.0f );
        scaleTween.setGrowSpeed( 1.0f );

        Rotator2 rotator = new Rotator2();
        entity.addComponent( rotator );

        rotator.setEnabled( false );

        WobbleComponent wobble = new WobbleComponent();
        wobble.setAmplitude( 8.0f );
        wobble.setFrequency( 20.0f );
        wobble.setDecayRate( 4.0f );
        wobble.setDecaying( true );
        wobble.useAbsolute();
        entity.addComponent( wobble );

        entity.addComponent( new ValueFader( assetStore.getShader( "blackAndWhite" ) ) );
        entity.addComponent( new ShaderEffect( assetStore ) );

        SoundPlayer popSound = new SoundPlayer( activity );
        popSound.addSound( assetStore.getTyped( "pop", AndroidSound.class ) );

        entity.addComponent( popSound );


        Spawner spawner = new Spawner( SpawnPhase.Animation );
        spawner.setName( "spawn" );
        SaveDataStore saveData = activity.getSaveDataStore();
        SpawnObjectiveListener objectiveListener =
                new SpawnObjectiveListener( this, popSound, saveData, stage, animationController );

        spawner.addChild( rotator );
        spawner.setListener( objectiveListener );
        entity.addComponent( spawner );

        // As with the menu button, the offset takes the renderable's size at this point; this
        // renderable is never zeroed, so it keeps its full size.
        spawner.setOffset( renderable.getWidth(), renderable.getHeight() );

        Transition transition = new Transition( TransitionType.Animation );
        transition.setName( "disappear" );
        transition.addFinishTarget( wobble );
        transition.addFinishTarget( rotator );
        entity.addComponent( transition );

        entity.name = "stageMenuHolderSkel" + entity.getId();

        // Apply the first frame of the spawn animation right away
        animationController.playAnimation( "spawn", false );
        animationController.update( 0.0f );
        animationController.clearAnimations();

        return entity;
    }

    /**
     * Untextured rectangle drawn with the "textureless" shader from a scale value and tinted by
     * color, with a ScaleTween aimed at 0.5. Its spawner is built without a phase, and Fade is set
     * after it is attached.
     */
    public final Entity createTranslucentRectangle( float x,
                                                    float y,
                                                    float scale,
                                                    float[] color )
    {
        Entity entity = new Entity( x, y );

        Renderable renderable =
                new Renderable( scale,
                        pixelsPerUnit,
                        assetStore.getShader( "textureless" ) );
        entity.addComponent( renderable );
        renderable.multiplyColor( color );

        ScaleTween scaleTween = new ScaleTween();
        entity.addComponent( scaleTween );
        scaleTween.resetRotation();
        scaleTween.resetScale();

        scaleTween.setTargetScale( 0.5f );
        scaleTween.setShrinkSpeed( 1.0f );
        scaleTween.setGrowSpeed( 1.0f );

        Spawner spawner = new Spawner();
        entity.addComponent( spawner );
        spawner.setPhase( SpawnPhase.Fade );

        Transition transition = new Transition( TransitionType.Fade );
        entity.addComponent( transition );

        entity.name = "translucentRectangle" + entity.getId();

        return entity;
    }

    /**
     * Particle effect from the "particles" skeleton. The spawner plays an animation named "flower"
     * and its LevelRefreshListener holds the Hide transition. Controller, renderable and follower
     * are spawner children and transition finish targets, start disabled, and the follower's
     * offset is zero.
     */
    public final Entity createParticles()
    {
        Skeleton baseDefSkeleton = assetStore.getTyped( "particles", Skeleton.class );

        Entity entity = new Entity( 0.0f, 0.0f );

        Skeleton skeleton = new Skeleton( baseDefSkeleton );

        Renderable renderable = new Renderable( skeleton, pixelsPerUnit, shader );
        renderable.setVisible( false );
        entity.addComponent( renderable );

        BoneFollower boneFollower = new BoneFollower( JointAnchorMode.CenterToCenter );
        entity.addComponent( boneFollower );
        boneFollower.setLocalOffset( new Vector2() );

        AnimationController animationController = new AnimationController();
        entity.addComponent( animationController );

        Spawner spawner = new Spawner( SpawnPhase.Animation );
        spawner.setName( "flower" );

        spawner.addChild( animationController );
        spawner.addChild( renderable );
        spawner.addChild( boneFollower );
        entity.addComponent( spawner );

        Transition transition = new Transition( TransitionType.Hide );

        transition.addFinishTarget( animationController );
        transition.addFinishTarget( renderable );
        transition.addFinishTarget( boneFollower );
        entity.addComponent( transition );

        // The listener is set after the transition exists because it is built with that
        // transition.
        spawner.setListener( new LevelRefreshListener( this, transition ) );

        animationController.setEnabled( false );
        boneFollower.setEnabled( false );
        renderable.setEnabled( false );

        entity.addComponent( new PositionTween() );
        entity.addComponent( new Rotator() );
        entity.addComponent( new TimeScale() );

        entity.name = "particles" + entity.getId();

        return entity;
    }

    /**
     * Same structure as createParticles but with the names "spawn6", "disappear6" and "loop6", an
     * Animation transition in place of Hide and no listener. A FeedbackController joins the
     * spawner children and finish targets, is attached to the entity after the transition, and
     * starts disabled.
     */
    public final Entity createMultiplierEffect()
    {
        Skeleton baseDefSkeleton =
                assetStore.getTyped( "multiplierEffect", Skeleton.class );

        Entity entity = new Entity( 0.0f, 0.0f );

        Skeleton skeleton = new Skeleton( baseDefSkeleton );

        Renderable renderable = new Renderable( skeleton, pixelsPerUnit, shader );
        renderable.setVisible( false );
        entity.addComponent( renderable );

        BoneFollower boneFollower = new BoneFollower( JointAnchorMode.CenterToCenter );
        entity.addComponent( boneFollower );
        boneFollower.setLocalOffset( new Vector2() );

        AnimationController animationController = new AnimationController();
        entity.addComponent( animationController );

        Spawner spawner = new Spawner( SpawnPhase.Animation );
        spawner.setName( "spawn6" );

        FeedbackController feedbackController = new FeedbackController();
        feedbackController.setSoundName( "loop6" );

        spawner.addChild( animationController );
        spawner.addChild( renderable );
        spawner.addChild( boneFollower );
        spawner.addChild( feedbackController );
        entity.addComponent( spawner );

        Transition transition = new Transition( TransitionType.Animation );
        transition.setName( "disappear6" );

        transition.addFinishTarget( animationController );
        transition.addFinishTarget( renderable );
        transition.addFinishTarget( boneFollower );

        transition.addFinishTarget( feedbackController );
        entity.addComponent( transition );



        entity.addComponent( feedbackController );
        feedbackController.setEnabled( false );

        animationController.setEnabled( false );
        boneFollower.setEnabled( false );
        renderable.setEnabled( false );

        entity.addComponent( new PositionTween() );
        entity.addComponent( new Rotator() );
        entity.addComponent( new TimeScale() );

        entity.name = "multiplierEffect" + entity.getId();

        return entity;
    }

    /**
     * Tiled backdrop drawn one region larger than the given area in each direction, clamped to a
     * one-region band, faded in and out, and recoloured through four pattern colours.
     */
    public final Entity createScrollingPattern( TextureRegion region,
                                                float areaWidth,
                                                float areaDepth )
    {
        Entity entity = new Entity( 0, 0 );

        Renderable renderable =
                new Renderable( region, pixelsPerUnit, shader );
        entity.addComponent( renderable );

        // Region size in units: a 128 by 64 px region at 64 pixels per unit is 2 by 1, so a 10 by
        // 6 area gives a 12 by 7 renderable.
        float regionWidth = (float) ( region.width ) / pixelsPerUnit;
        float regionDepth = (float) ( region.height ) / pixelsPerUnit;
        renderable.setWidth( areaWidth + ( regionWidth ) );
        renderable.setHeight( areaDepth + regionDepth );

        DriftComponent drift = new DriftComponent();
        entity.addComponent( drift );

        // With those numbers the four values are (10 - 2) / 2 = 4, (6 - 1) / 2 = 2.5, (10 + 2) / 2
        // = 6 and (6 + 1) / 2 = 3.5; each pair is centred on half the area and spans one region.
        BoundaryClamp clamp =
                new BoundaryClamp( -regionWidth / 2f
                        + areaWidth / 2f, areaDepth / 2f
                        - regionDepth / 2f,
                        +regionWidth / 2f + areaWidth / 2f,
                        +regionDepth / 2f + areaDepth / 2f );
        entity.addComponent( clamp );

        ScaleTween botScaleTween = new ScaleTween();
        entity.addComponent( botScaleTween );

        Spawner spawner = new Spawner( SpawnPhase.Fade );
        entity.addComponent( spawner );

        Transition transition = new Transition( TransitionType.Fade );
        entity.addComponent( transition );

        // Drift is a spawner child and a transition finish target; it is not disabled here, unlike
        // the confetti's drift.
        spawner.addChild( drift );
        transition.addFinishTarget( drift );

        // The renderable is fetched again by typeId; it is the one added at the start, so the
        // PATTERN_FOURTH tint and zero alpha land on it.
        Renderable pattern =
                (Renderable) entity.getComponent( Renderable.typeId );
        pattern.multiplyColor( Colors.PATTERN_FOURTH );
        pattern.setAlpha( 0.0f );

        // The mover starts from the renderable's colour array and is given four points, each with
        // 3 and 2.0; PATTERN_FOURTH, already the starting tint, is also the last point.
        PathMover patternFader = new PathMover( pattern.getColor(), true );
        patternFader.addPoint( Colors.PATTERN_FIRST, 3, 2.0f );
        patternFader.addPoint( Colors.PATTERN_SECOND, 3, 2.0f );
        patternFader.addPoint( Colors.PATTERN_THIRD, 3, 2.0f );
        patternFader.addPoint( Colors.PATTERN_FOURTH, 3, 2.0f );
        entity.addComponent( patternFader );

        entity.name = "scrollingPattern" + entity.getId();

        return entity;
    }

    /**
     * Separator image from the "scoreSeparator" region, with its own lookup of the "default"
     * shader instead of the cached field, a ScaleTween, Fade spawner and Fade transition, starting
     * at alpha 0.
     */
    public final Entity createScoreSeparator( float x, float y )
    {
        Entity entity = new Entity( x, y );

        Renderable renderable =
                new Renderable( assetStore.getRegion( "scoreSeparator" ),
                        pixelsPerUnit,
                        assetStore.getShader( "default" ) );
        entity.addComponent( renderable );

        ScaleTween GridScaletween = new ScaleTween();
        entity.addComponent( GridScaletween );
        Spawner spawner = new Spawner( SpawnPhase.Fade );
        entity.addComponent( spawner );

        Transition transition = new Transition( TransitionType.Fade );
        entity.addComponent( transition );

        renderable.setAlpha( 0.0f );

        return entity;
    }

    /**
     * Dust puff at the origin that appears through SpawnPhase.Appear and leaves through an
     * Animation transition named "spawn", the name most other entities give their spawner. It has
     * no entity name.
     */
    public final Entity createDust()
    {
        Entity entity = new Entity( 0, 0 );

        Skeleton dustSkeleton = assetStore.getTyped( "dust", Skeleton.class );
        Skeleton skeleton = new Skeleton( dustSkeleton );

        Renderable renderable = new Renderable( skeleton, pixelsPerUnit, shader );
        entity.addComponent( renderable );
        renderable.setVisible( false );

        AnimationController animationController = new AnimationController();
        entity.addComponent( animationController );

        Spawner spawner = new Spawner( SpawnPhase.Appear );
        entity.addComponent( spawner );

        Transition transition = new Transition( TransitionType.Animation );
        transition.setName( "spawn" );
        entity.addComponent( transition );

        entity.addComponent( new BoneFollower( JointAnchorMode.CenterToCenter ) );

        return entity;
    }

    /**
     * Tutorial backdrop centred in the frustum, for example (8, 4.8) for a 16 by 9.6 frustum.
     * "projectorSlide" is bound to the "transition" animation event, the spawner's
     * TransitionSpawnListener holds the controller, and a "loop" FeedbackController is a spawner
     * child and a Hide finish target. It starts invisible at alpha 0.
     */
    public final Entity createTutorialBackground()
    {
        Entity entity =
                new Entity( activity.getFrustumWidth() / 2f, activity.getFrustumHeight() / 2f );

        AndroidSound projectorSlideSound =
                assetStore.getTyped( "projectorSlide", AndroidSound.class );

        Skeleton projectorSkeletonBase = assetStore.getTyped( "tutorialBg", Skeleton.class );
        Skeleton skeleton = new Skeleton( projectorSkeletonBase );

        Renderable renderable =
                new Renderable( skeleton, pixelsPerUnit, shader );
        entity.addComponent( renderable );
        renderable.setVisible( false );

        AnimationController animationController = new AnimationController();
        entity.addComponent( animationController );

        FeedbackController feedbackController = new FeedbackController();
        feedbackController.setSoundName( "loop" );

        Spawner spawner = new Spawner( SpawnPhase.Animation );
        spawner.setName( "spawn" );
        spawner.setListener( new TransitionSpawnListener( this, animationController ) );

        animationController.addEvent( new ChimeSoundEvent( this,
                "transition",
                projectorSlideSound ) );

        spawner.addChild( feedbackController );
        entity.addComponent( spawner );

        Transition transition = new Transition( TransitionType.Hide );
        transition.addFinishTarget( feedbackController );

        entity.addComponent( transition );
        // The feedback controller is attached to the entity only after the spawner and transition
        // that list it.
        entity.addComponent( feedbackController );

        renderable.setAlpha( 0.0f );

        return entity;
    }

    /**
     * Like the tutorial backdrop but with no sound event, a ZeroCountSpawnListener holding the
     * controller, and a feedback controller that is a spawner child yet not a transition finish
     * target.
     */
    public final Entity createTutorialSlides()
    {
        Entity entity =
                new Entity( activity.getFrustumWidth() / 2f, activity.getFrustumHeight() / 2f );

        Skeleton slomoSkeletonBase = assetStore.getTyped( "tutorialSlides", Skeleton.class );
        Skeleton skeleton = new Skeleton( slomoSkeletonBase );

        Renderable renderable =
                new Renderable( skeleton, pixelsPerUnit, shader );
        entity.addComponent( renderable );
        renderable.setVisible( false );

        AnimationController animationController = new AnimationController();
        entity.addComponent( animationController );

        FeedbackController feedbackController = new FeedbackController();
        feedbackController.setSoundName( "loop" );

        Spawner spawner = new Spawner( SpawnPhase.Animation );
        spawner.setName( "spawn" );
        spawner.setListener( new ZeroCountSpawnListener( this, animationController ) );

        spawner.addChild( feedbackController );
        entity.addComponent( spawner );

        Transition transition = new Transition( TransitionType.Hide );
        entity.addComponent( transition );
        entity.addComponent( feedbackController );

        renderable.setAlpha( 0.0f );

        return entity;
    }

    /**
     * Menu-font version of the greeting: Colors.NEUTRAL, centred, a TextLayout built with 50
     * holding "Hello!", the same tweener except a fifth value of 0.75 instead of 1.1, a wobble of
     * amplitude 25 started at once, and a plain Counter. It starts at alpha 0 and its transition
     * finishes the tweener.
     */
    public final Entity createMenuLabel( float x, float y )
    {
        Entity entity = new Entity( x, y );

        Renderable renderable =
                new Renderable( assetStore.getFont( resources.getString( R.string.menu_font ) ),
                        pixelsPerUnit,
                        shader );
        renderable.multiplyColor( Colors.NEUTRAL );
        renderable.setAlignment( Alignment.Center );
        entity.addComponent( renderable );

        TextLayout greetingText = new TextLayout( 50 );
        greetingText.setPart( 0, "Hello!" );
        entity.addComponent( greetingText );

        Tweener tweener = new Tweener( 0.4f, 1.2f, 0.0f, 0.5f, 0.75f, false, true, false, true );
        entity.addComponent( tweener );

        ScaleTween scaleTween = new ScaleTween();
        entity.addComponent( scaleTween );
        scaleTween.resetRotation();
        scaleTween.resetScale();

        scaleTween.setTargetScale( 1.0f );
        scaleTween.setGrowSpeed( 4.0f );
        scaleTween.setShrinkSpeed( 4.0f );

        WobbleComponent wobble = new WobbleComponent();
        entity.addComponent( wobble );
        wobble.useAbsolute();
        wobble.setAmplitude( 25.0f );
        // resetAndStart follows useAbsolute and setAmplitude, so the wobble starts with both
        // applied; frequency and decay are not set here.
        wobble.resetAndStart();

        entity.addComponent( new Counter() );

        Spawner spawner = new Spawner( SpawnPhase.Fade );
        entity.addComponent( spawner );

        Transition transition = new Transition( TransitionType.Fade );
        entity.addComponent( transition );
        transition.addFinishTarget( tweener );

        renderable.setAlpha( 0.0f );

        return entity;
    }

    /**
     * Confetti piece from the frame animation "confetti" plus confettiID, so 3 reads "confetti3",
     * copied and set looping. Drift, camera follower, backdrop, wobble, renderable and feedback
     * are all spawner children and transition finish targets; backdrop, wobble, drift and
     * renderable start disabled, and alpha starts at 0.
     */
    public final Entity createConfetti( int confettiID )
    {
        Entity entity = new Entity( 0f, 0f );

        Animation confettiAnimation =
                assetStore.getAnimation( "confetti" + confettiID );
        Animation flashAnimation =
                new Animation( confettiAnimation );
        flashAnimation.setLooping( true );

        Renderable renderable = new Renderable( flashAnimation.getFrame( ), pixelsPerUnit, shader );
        entity.addComponent( renderable );

        AnimationSwitcher switchAnimation = new AnimationSwitcher();
        switchAnimation.addAnimation( flashAnimation );
        entity.addComponent( switchAnimation );

        entity.addComponent( new ScaleTween() );

        CameraFollower cameraFollower =
                new CameraFollower( activity.getInput(), (byte) 0 );
        cameraFollower.slowDown();
        // Each piece's maximum distance is 1.5 plus a fresh nextFloat() from the shared
        // ResourceManager.random, so separately built pieces differ, and slowDown is applied
        // first.
        cameraFollower.setMaxDistance( ResourceManager.random.nextFloat() + 1.5f );
        entity.addComponent( cameraFollower );

        Backdrop backdrop = new Backdrop( activity.getInput() );
        entity.addComponent( backdrop );
        backdrop.setEnabled( false );

        WobbleComponent wobble = new WobbleComponent();
        wobble.setAmplitude( 32.0f );
        wobble.setFrequency( 15.0f );
        wobble.setDecaying( false );
        wobble.useAbsolute();
        entity.addComponent( wobble );
        wobble.setEnabled( false );

        DriftComponent drift = new DriftComponent();
        entity.addComponent( drift );

        FeedbackController feedbackController = new FeedbackController();
        // Vibration index 0 and allowPlayback; this controller is not disabled, unlike most of the
        // confetti's other children.
        feedbackController.setVibrationIndex( 0 );
        feedbackController.allowPlayback();
        entity.addComponent( feedbackController );

        Spawner spawner = new Spawner( SpawnPhase.Appear );

        spawner.addChild( drift );
        spawner.addChild( cameraFollower );
        spawner.addChild( backdrop );
        spawner.addChild( wobble );
        spawner.addChild( renderable );
        spawner.addChild( feedbackController );
        entity.addComponent( spawner );

        Transition transition = new Transition( TransitionType.Fade );
        transition.addFinishTarget( drift );
        transition.addFinishTarget( cameraFollower );
        transition.addFinishTarget( backdrop );
        transition.addFinishTarget( wobble );
        transition.addFinishTarget( renderable );
        transition.addFinishTarget( feedbackController );
        entity.addComponent( transition );

        transition.setDelayMillis( 1000 );

        renderable.setAlpha( 0.0f );

        drift.setEnabled( false );
        renderable.setEnabled( false );

        entity.name = "confetti" + entity.getId();

        return entity;
    }

    /**
     * Ink splash with circular Ink bounds of 0.5 starting disabled. Its controller binds
     * "inkSpawn" to the "spawn" event and "inkClean0" to "inkClean3" to events named "0" to "3".
     * The transition plays the animation named "3", the same name as the last clean event, and a
     * SequenceController is added; the name is the fixed "ink".
     */
    public final Entity createInk()
    {
        Entity entity = new Entity( 0f, 0f );

        Skeleton skeletonBase = assetStore.getTyped( "ink", Skeleton.class );
        Skeleton inkSkeleton = new Skeleton( skeletonBase );

        Renderable inkRenderable = new Renderable( inkSkeleton, pixelsPerUnit, shader );
        entity.addComponent( inkRenderable );
        inkRenderable.setVisible( false );

        AndroidSound inkSpawnSound = assetStore.getTyped( "inkSpawn", AndroidSound.class );
        AnimationController inkAnimationController = new AnimationController();
        entity.addComponent( inkAnimationController );
        inkAnimationController.addEvent( new ClickSoundEvent( this,
                "spawn",
                inkSpawnSound ) );

        // i runs from 0 to 3, so the asset "inkClean" + i and the event String.valueOf(i) always
        // share the same digit.
        for ( int i = 0; i < 4; i++ )
        {
            AndroidSound inkCleanSound =
                    assetStore.getTyped( "inkClean" + i, AndroidSound.class );

            inkAnimationController.addEvent( new ThudSoundEvent( this,
                    String.valueOf( i ),
                    inkCleanSound ) );
        }

        Bounds inkBounds =
                new Bounds( 0.0f, 0.0f, 0.5f, EntityKind.Ink.bit );
        entity.addComponent( inkBounds );
        inkBounds.setEnabled( false );

        Spawner inkSpawner = new Spawner( SpawnPhase.Animation );
        entity.addComponent( inkSpawner );
        inkSpawner.setName( "spawn" );

        Transition inkTransition = new Transition( TransitionType.Animation );
        entity.addComponent( inkTransition );
        inkTransition.setName( "3" );

        FeedbackController inkFeedback = new FeedbackController();
        entity.addComponent( inkFeedback );
        inkFeedback.setSoundName( "loop" );

        SequenceController item = new SequenceController();
        entity.addComponent( item );

        entity.name = "ink";

        return entity;
    }

    /**
     * Snowball with spawn and disappear animations and the fixed name "snowball"; the transition
     * is built before the spawner listener because LevelRefreshOnSpawn is given it.
     */
    public final Entity createSnowball()
    {
        Entity entity = new Entity( 0f, 0f );

        Skeleton skeletonBase = assetStore.getTyped( "snowball", Skeleton.class );
        Skeleton snowballSkeleton = new Skeleton( skeletonBase );

        Renderable snowballRenderable =
                new Renderable( snowballSkeleton, pixelsPerUnit, shader );
        entity.addComponent( snowballRenderable );
        snowballRenderable.setVisible( false );

        AnimationController animationController = new AnimationController();
        entity.addComponent( animationController );

        Spawner spawner = new Spawner( SpawnPhase.Animation );
        entity.addComponent( spawner );
        spawner.setName( "spawn" );

        Transition transition = new Transition( TransitionType.Animation );
        entity.addComponent( transition );
        transition.setName( "disappear" );

        spawner.setListener( new LevelRefreshOnSpawn( this, transition ) );

        entity.name = "snowball";

        return entity;
    }

    /**
     * Clock centred in the frustum, starting invisible, with spawn, disappear and loop animations
     * and the fixed name "clock".
     */
    public final Entity createClock()
    {
        Entity entity =
                new Entity( activity.getFrustumWidth() / 2f, activity.getFrustumHeight() / 2f );

        Skeleton skeletonBase = assetStore.getTyped( "clock", Skeleton.class );
        Skeleton clockSkeleton = new Skeleton( skeletonBase );

        Renderable clockRenderable =
                new Renderable( clockSkeleton, pixelsPerUnit, shader );
        entity.addComponent( clockRenderable );
        clockRenderable.setVisible( false );

        AnimationController animationController = new AnimationController();
        entity.addComponent( animationController );

        Spawner spawner = new Spawner( SpawnPhase.Animation );
        entity.addComponent( spawner );
        spawner.setName( "spawn" );

        Transition transition = new Transition( TransitionType.Animation );
        entity.addComponent( transition );
        transition.setName( "disappear" );

        FeedbackController feedbackController = new FeedbackController();
        entity.addComponent( feedbackController );
        feedbackController.setSoundName( "loop" );

        entity.name = "clock";

        return entity;
    }

    /**
     * The platform the tutorial's demo item stands on, from the "tutorialPlatform" skeleton. It
     * starts invisible, spawns with "spawn", disappears with "disappear" and idles on "loop". The
     * Rotator2 gives the item its mount frame.
     */
    public final Entity createTutorialPlatform( float x, float y )
    {
        Entity entity = new Entity( x, y );

        Skeleton skeletonBase = assetStore.getTyped( "tutorialPlatform", Skeleton.class );
        Skeleton platformSkeleton = new Skeleton( skeletonBase );

        Renderable platformRenderable =
                new Renderable( platformSkeleton, pixelsPerUnit, shader );
        entity.addComponent( platformRenderable );
        platformRenderable.setVisible( false );

        AnimationController animationController = new AnimationController();
        entity.addComponent( animationController );

        entity.addComponent( new Rotator2() );

        Spawner spawner = new Spawner( SpawnPhase.Animation );
        entity.addComponent( spawner );
        spawner.setName( "spawn" );

        Transition transition = new Transition( TransitionType.Animation );
        entity.addComponent( transition );
        transition.setName( "disappear" );

        FeedbackController feedbackController = new FeedbackController();
        entity.addComponent( feedbackController );
        feedbackController.setSoundName( "loop" );

        entity.name = "tutorialPlatform";

        return entity;
    }


    /**
     * Effect centred in the frustum that spawns with the "gravityUp" animation and hides through a
     * Hide transition held by its ScoreRefreshListener. It has no FeedbackController and the fixed
     * name "gravityEffect".
     */
    public final Entity createGravityEffect()
    {
        Entity entity =
                new Entity( activity.getFrustumWidth() / 2f, activity.getFrustumHeight() / 2f );

        Skeleton skeletonBase = assetStore.getTyped( "gravityEffect", Skeleton.class );
        Skeleton clockSkeleton = new Skeleton( skeletonBase );

        Renderable skeletonRenderable =
                new Renderable( clockSkeleton, pixelsPerUnit, shader );
        entity.addComponent( skeletonRenderable );
        skeletonRenderable.setVisible( false );

        AnimationController animationController = new AnimationController();
        entity.addComponent( animationController );

        Spawner spawner = new Spawner( SpawnPhase.Animation );
        entity.addComponent( spawner );
        spawner.setName( "gravityUp" );

        Transition transition = new Transition( TransitionType.Hide );

        entity.addComponent( transition );

        spawner.setListener( new ScoreRefreshListener( this, transition ) );

        entity.name = "gravityEffect";

        return entity;
    }


    /**
     * Main menu backdrop centred in the frustum with spawn, disappear and loop animations. It is
     * named "mainMenuBackGround" with a capital G plus its id, so any lookup by name must use that
     * spelling.
     */
    public final Entity createMainMenuBackground()
    {
        Entity entity =
                new Entity( activity.getFrustumWidth() / 2f, activity.getFrustumHeight() / 2f );

        Skeleton skeletonBase = assetStore.getTyped( "mainMenuBackground", Skeleton.class );
        Skeleton backgroundSkeleton = new Skeleton( skeletonBase );

        Renderable skeletonRenderable =
                new Renderable( backgroundSkeleton, pixelsPerUnit, shader );
        entity.addComponent( skeletonRenderable );
        skeletonRenderable.setVisible( false );

        AnimationController animationController = new AnimationController();
        entity.addComponent( animationController );

        Spawner spawner = new Spawner( SpawnPhase.Animation );
        entity.addComponent( spawner );
        spawner.setName( "spawn" );

        Transition transition = new Transition( TransitionType.Animation );
        entity.addComponent( transition );
        transition.setName( "disappear" );

        FeedbackController loop = new FeedbackController();
        loop.setSoundName( "loop" );
        entity.addComponent( loop );


        entity.name = "mainMenuBackGround" + entity.getId();

        return entity;
    }

    /**
     * Popup centred in the frustum, built like the title and main menu backdrop, named "popup"
     * plus its id.
     */
    public final Entity createPopup()
    {
        Entity entity =
                new Entity( activity.getFrustumWidth() / 2f, activity.getFrustumHeight() / 2f );

        Skeleton skeletonBase = assetStore.getTyped( "popup", Skeleton.class );
        Skeleton backgroundSkeleton = new Skeleton( skeletonBase );

        Renderable skeletonRenderable =
                new Renderable( backgroundSkeleton, pixelsPerUnit, shader );
        entity.addComponent( skeletonRenderable );
        skeletonRenderable.setVisible( false );

        AnimationController animationController = new AnimationController();
        entity.addComponent( animationController );

        Spawner spawner = new Spawner( SpawnPhase.Animation );
        entity.addComponent( spawner );
        spawner.setName( "spawn" );

        Transition transition = new Transition( TransitionType.Animation );
        entity.addComponent( transition );
        transition.setName( "disappear" );

        FeedbackController feedbackController = new FeedbackController();
        feedbackController.setSoundName( "loop" );
        entity.addComponent( feedbackController );


        entity.name = "popup" + entity.getId();

        return entity;
    }

    /**
     * Title centred in the frustum with spawn, disappear and loop animations, starting invisible,
     * named "title" plus its id.
     */
    public final Entity createTitle()
    {
        Entity entity =
                new Entity( activity.getFrustumWidth() / 2f, activity.getFrustumHeight() / 2f );

        Skeleton skeletonBase = assetStore.getTyped( "title", Skeleton.class );
        Skeleton backgroundSkeleton = new Skeleton( skeletonBase );

        Renderable skeletonRenderable =
                new Renderable( backgroundSkeleton, pixelsPerUnit, shader );
        entity.addComponent( skeletonRenderable );
        skeletonRenderable.setVisible( false );

        AnimationController animationController = new AnimationController();
        entity.addComponent( animationController );

        Spawner spawner = new Spawner( SpawnPhase.Animation );
        entity.addComponent( spawner );
        spawner.setName( "spawn" );

        Transition transition = new Transition( TransitionType.Animation );
        entity.addComponent( transition );
        transition.setName( "disappear" );

        FeedbackController feedbackController = new FeedbackController();
        feedbackController.setSoundName( "loop" );
        entity.addComponent( feedbackController );

        entity.name = "title" + entity.getId();

        return entity;
    }

    /**
     * Splash screen centred in the frustum with six timed sound events, all on the "spawn"
     * animation. "splashKnockB" serves two of them, and crack, pop and squeak follow; each event
     * object carries this factory and its sound.
     */
    public final Entity createSplashScreen()
    {
        Entity entity =
                new Entity( activity.getFrustumWidth() / 2f, activity.getFrustumHeight() / 2f );

        Skeleton skeletonBase = assetStore.getTyped( "splashScreen", Skeleton.class );
        Skeleton splashScreenSkeleton = new Skeleton( skeletonBase );

        Renderable skeletonRenderable =
                new Renderable( splashScreenSkeleton, pixelsPerUnit, shader );
        entity.addComponent( skeletonRenderable );
        skeletonRenderable.setVisible( false );

        AndroidSound knockASound =
                assetStore.getTyped( "splashKnockA", AndroidSound.class );

        AndroidSound knockBSound =
                assetStore.getTyped( "splashKnockB", AndroidSound.class );

        AndroidSound crackSound =
                assetStore.getTyped( "splashCrack", AndroidSound.class );

        AndroidSound popSound =
                assetStore.getTyped( "splashPop", AndroidSound.class );

        AndroidSound squeakSound =
                assetStore.getTyped( "splashSqueak", AndroidSound.class );

        AnimationController animationController = new AnimationController();
        entity.addComponent( animationController );

        Spawner spawner = new Spawner( SpawnPhase.Animation );
        entity.addComponent( spawner );
        spawner.setName( "spawn" );

        Transition transition = new Transition( TransitionType.Animation );
        entity.addComponent( transition );
        transition.setName( "disappear" );

        FeedbackController feedbackController = new FeedbackController();
        feedbackController.setSoundName( "loop" );
        entity.addComponent( feedbackController );

        animationController.addEvent( new PlayAt50Event( this, "spawn", knockASound ) );
        animationController.addEvent( new PlayAt70Event( this, "spawn", knockBSound ) );
        animationController.addEvent( new PlayAt86Event( this, "spawn", knockBSound ) );

        animationController.addEvent( new PlayAt130Event( this, "spawn", crackSound ) );
        animationController.addEvent( new PlayAt165Event( this, "spawn", popSound ) );
        animationController.addEvent( new PlayAt200Event( this, "spawn", squeakSound ) );

        entity.name = "splashCyverel" + entity.getId();

        return entity;
    }

    /**
     * Credits text in the menu font, centred in the frustum, from the credits string resource in a
     * TextLayout built with 5000. rebuild runs once the tweener is attached; it fades in and out
     * through Fade spawner and transition, drifts, and starts at alpha 0.
     */
    public final Entity createCredits()
    {
        Entity entity =
                new Entity( activity.getFrustumWidth() / 2f, activity.getFrustumHeight() / 2f );

        Renderable renderable =
                new Renderable( assetStore.getFont( resources.getString( R.string.menu_font ) ),
                        pixelsPerUnit,
                        shader );

        renderable.multiplyColor( Colors.NEUTRAL );
        renderable.setAlignment( Alignment.Center );
        entity.addComponent( renderable );

        TextLayout greetingText = new TextLayout( 5000 );
        greetingText.setPart( 0, resources.getString( R.string.credits ) );
        entity.addComponent( greetingText );

        Tweener textTweener =
                new Tweener( 0.4f, 0.75f, 0.0f, 0.5f, 0.75f, false, true, false, true );
        entity.addComponent( textTweener );
        greetingText.rebuild();

        ScaleTween scaleTween = new ScaleTween();
        entity.addComponent( scaleTween );
        scaleTween.resetRotation();
        scaleTween.resetScale();

        scaleTween.setTargetScale( 1.0f );
        scaleTween.setGrowSpeed( 4.0f );
        scaleTween.setShrinkSpeed( 4.0f );

        Spawner spawner = new Spawner( SpawnPhase.Fade );
        entity.addComponent( spawner );

        Transition transition = new Transition( TransitionType.Fade );
        entity.addComponent( transition );

        renderable.setAlpha( 0.0f );

        entity.addComponent( new DriftComponent() );

        return entity;
    }
}
