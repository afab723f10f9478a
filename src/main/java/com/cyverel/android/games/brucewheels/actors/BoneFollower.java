/*
 * Each update places this entity relative to a parent, either at the parent's position and
 * rotation or, when attached to a named bone, at that bone's world point plus the skeleton
 * position, taking the bone's world rotation. The parent's Rotator2 supplies the hand and
 * direction vectors along which localOffset.y and localOffset.x are added. BottomToCenter also
 * pushes the entity out along the hand by half its own height. attach caches the parent's
 * components and snaps into place with one update. onEntityChanged must have run first, since it
 * caches this entity's Renderable, its optional TextLayout and its pixels-per-unit scale.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.entity.MissingComponentException;
import com.cyverel.android.games.framework.entity.Renderable;
import com.cyverel.android.games.framework.gl.TextureRegion;
import com.cyverel.android.games.framework.math.Vector2;

/**
 * Automatically updates the entity's position and rotation to match the anchor of the parent entity.
 */
public final class BoneFollower extends Component {

	/**
	 * Copied from the inherited id whenever an instance is constructed.
	 */
	public static int typeId;

	private Entity parent;
	private AnimationController skeletonController;
	private Skeleton skeleton;
	private Bone bone;
	/**
	 * Empty means follow the parent itself; attachToBone sets a bone name.
	 */
	private String boneName = "";
	private Renderable transform;
	private TextLayout sizeProvider;
	private Renderable parentTransform;
	private Rotator2 anchorProvider;
	private float scale; // pixels per unit of this entity's renderable
	
	/**
	 * x is applied along the parent's direction and y along its hand vector; setLocalOffset copies
	 * into this instance, so callers keep their own vector.
	 */
	private Vector2 localOffset = new Vector2();

	/**
	 * Reused buffer for the bone's world point, so no vector is allocated per update.
	 */
	private Vector2 worldPosition = new Vector2();
	
	private float rotationOffset = 0;
	
	private boolean followRotation = true; // when false, the entity's rotation is left unchanged
	
	private boolean followScale = false; // when true, the entity copies the parent's scale

	private JointAnchorMode pivot;
	
    /**
     * Reached through this() from the public constructors; it records the type id and defaults the
     * pivot.
     */
    @SuppressWarnings("unused")
	private BoneFollower() {
    	BoneFollower.typeId = id;
    	pivot = JointAnchorMode.CenterToCenter;
    }

    /**
     * Only the parent is stored here; its Renderable and Rotator2 are cached later, in
     * onEntityChanged or attach.
     */
    public BoneFollower(Entity parent, JointAnchorMode defaultPivot) {
    	this();
		this.parent = parent;
		this.pivot = defaultPivot;
    }
    
    public BoneFollower(JointAnchorMode defaultPivot) {
    	this();
		this.pivot = defaultPivot;
    }
    
    public final void setFollowRotation(boolean followRotation) {
    	this.followRotation = followRotation;
    }
    
    public final void setFollowScale(boolean followScale) {
    	this.followScale = followScale;
    }
    
	/**
	 * Caches the parent's Renderable and Rotator2, and, when a bone name is set, the parent's
	 * skeleton, that bone and its AnimationController; then it enables this component and snaps
	 * into place with update(0).
	 */
	public final void attach(Entity newParent, JointAnchorMode newPivot) {
		this.parent = newParent;
		this.pivot = newPivot;
		
		this.parentTransform = (Renderable) newParent.getComponent(Renderable.typeId);
		this.anchorProvider = (Rotator2) newParent.getComponent(Rotator2.typeId);

		if (this.boneName != null && this.boneName != "") {
			this.skeleton = newParent.getRenderable().getSkeleton();
			this.bone = skeleton.findBone(this.boneName);
			this.skeletonController = (AnimationController) newParent.getComponent(AnimationController.typeId); 
		}
		
		this.enabled = true;
		this.update(0.0f);
	}
	
	/**
	 * Clearing the bone name makes the entity follow the parent itself.
	 */
	public final void attachTo(Entity newParent) {
		this.boneName = "";
		this.attach(newParent, this.pivot);
	}
	
	public final void attachToBone(Entity newParent, String boneName) {
		this.boneName = boneName;
		this.attach(newParent, this.pivot);
	}
	
	/**
	 * update returns early while parent is null, so this stops following; cached components are
	 * left as they are.
	 */
	public final void detach2() {
		this.parent = null;
		this.boneName = "";
	}
	
	public final void setPivot(JointAnchorMode newPivot) {
		this.pivot = newPivot;
	}
	
	public final Entity getParent() {
		return this.parent;
	}
	
	public final Vector2 getLocalOffset() {
		return this.localOffset;
	}
	
	public final void setLocalOffset(Vector2 localOffset) {
		this.localOffset.x = localOffset.x;
		this.localOffset.y = localOffset.y;
	}
	
	/**
	 * Throws MissingComponentException without a Renderable. TextLayout is optional, and when
	 * present BottomToCenter uses the measured text height.
	 */
	@Override
	protected final void onEntityChanged() {
		super.onEntityChanged();
		final Renderable r = (Renderable) this.entity.getComponent(Renderable.typeId);
		this.transform = r;
		if (this.transform == null)
			throw new MissingComponentException(Renderable.class);
		
		this.sizeProvider = (TextLayout) this.entity.getComponent(TextLayout.typeId);
		
		this.scale = this.transform.getPixelsPerUnit();
		
		// Refreshes the parent caches when the parent was given in the constructor.
		if (this.parent != null) {
			this.parentTransform = (Renderable) this.parent.getComponent(Renderable.typeId);
			this.anchorProvider = (Rotator2) this.parent.getComponent(Rotator2.typeId);
		}
	}
	
	@Override
	public final void update(final float delta) {
		if (!this.enabled || this.parent == null) 
			return;
		
		Vector2 anchorPosition = this.parent.getPosition();
		float anchorAngle = this.parent.getRotation();
		
		if (this.followScale) {
			this.entity.scaleX = this.parent.scaleX;
			this.entity.scaleY = this.parent.scaleY;
		}
		
		// With a resolved bone, the anchor is the bone's world point plus the skeleton position;
		// bone (1, 2) on a skeleton at (10, 5) anchors at (11, 7).
		if (this.skeleton != null && this.boneName != null && this.boneName != "" && this.bone != null) {
			// Pointing at the buffer before filling it works because set writes into that same
			// object.
			anchorPosition = this.worldPosition;
			this.worldPosition.set(this.bone.getWorldX() + this.skeleton.getX(), this.bone.getWorldY() + this.skeleton.getY());
			anchorAngle = this.bone.getWorldRotation();
		}
		
		switch (this.pivot) {
			
			// A nonzero localOffset here needs a Rotator2 on the parent; a zero offset uses only
			// the anchor.
			case CenterToCenter:
				float mX = 0;
				float mY = 0;
				
				// Example: offset (2, 1) with direction (1, 0) and hand (0, 1) adds (2, 1) to the
				// anchor.
				if (this.localOffset != null) {
					if (this.localOffset.y != 0) {
						Vector2 anchorHand = this.anchorProvider.getHand();
						mX += this.localOffset.y * anchorHand.x;
						mY += this.localOffset.y * anchorHand.y;
					}
					if (this.localOffset.x != 0) {
						Vector2 anchorItemMountDirection = this.anchorProvider.getDirection();
						mX += this.localOffset.x * anchorItemMountDirection.x;
						mY += this.localOffset.x * anchorItemMountDirection.y;
					}
				}
				
				this.entity.setPosition(anchorPosition.x + mX, anchorPosition.y + mY);
				
				if (this.followRotation)
					this.entity.setRotation(anchorAngle);
				
				break;
			case BottomToCenter:
				// Unlike CenterToCenter, this mode always needs the parent's Rotator2.
				if (this.anchorProvider == null)
					throw new MissingComponentException(Rotator2.class);
				
				TextureRegion itemRegion = this.transform.getRegion();
				
				// get parent mount position
				final Vector2 anchorHand = this.anchorProvider.getHand();
				
				float mountOffsetX = 0;
				float mountOffsetY = 0;
				
				// compute the offset based on parent's hand position, distance of itemBox from mount, orientation of this entity & the mount offset
				
				// put it on the bottom edge of itemBox from mount and correct for origin
				if (this.sizeProvider == null) {
					// The region's half height is divided by pixels per unit to get world units;
					// heightInnerHalf 32 at 64 pixels per unit moves the entity 0.5 along the
					// hand.
					mountOffsetX += (itemRegion.heightInnerHalf / this.scale) * anchorHand.x;
					mountOffsetY += (itemRegion.heightInnerHalf / this.scale) * anchorHand.y;
				} else {
					// Text entities use half the measured text height at their current font scale
					// instead.
					float fontHeight = this.sizeProvider.measureHeight(this.transform.getFontScale());
					mountOffsetX += (fontHeight / 2) * anchorHand.x;
					mountOffsetY += (fontHeight / 2) * anchorHand.y;
				}
				
				if (this.localOffset != null) {
					// offset the item by some static value from mount position
					if (this.localOffset.y != 0) {
						mountOffsetX += (this.localOffset.y) * anchorHand.x;
						mountOffsetY += (this.localOffset.y) * anchorHand.y;
					}
					if (this.localOffset.x != 0) {
						Vector2 anchorItemMountDirection = this.anchorProvider.getDirection();
						mountOffsetX += this.localOffset.x * anchorItemMountDirection.x;
						mountOffsetY += this.localOffset.x * anchorItemMountDirection.y;
					}
				}
			
				// find placement relative to parent position
				this.entity.setPosition(anchorPosition.x + mountOffsetX, anchorPosition.y + mountOffsetY);
	
				if (this.followRotation)
					this.entity.setRotation(anchorAngle);
				break;

		}
		
	}

}
