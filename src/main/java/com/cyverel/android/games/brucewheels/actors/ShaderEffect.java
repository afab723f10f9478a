/*
 * Chooses, every frame, which shader the owning entity's renderer uses, based on whether a
 * ValueFader (black-and-white) or a BrightnessAnimator is enabled on the same entity. It loads
 * three effect shaders by name at construction. When the entity is assigned, it takes the value
 * arrays from those animators and remembers the renderer's current shader as the default. Each
 * update picks the combined, single-effect, or default shader and sets the matching uniforms.
 */
package com.cyverel.android.games.brucewheels.actors;

import com.cyverel.android.games.framework.ResourceManager;
import com.cyverel.android.games.framework.entity.Component;
import com.cyverel.android.games.framework.entity.MissingComponentException;
import com.cyverel.android.games.framework.entity.Renderable;
import com.cyverel.android.games.framework.gl.ShaderProgram;

public final class ShaderEffect extends Component {
	
	private ShaderProgram blackAndWhiteShader;
	private ShaderProgram brightenShader;
	private ShaderProgram blackAndWhiteBrightenShader;
	private Renderable renderer;
	private float[] bnwValues;
	private float[] brightnessValues;
	private final String brightUniformName = "uBright";
	private final String bnwUniformName = "uBNWInterpolation";
	private ValueFader bnwAnimator;
	private BrightnessAnimator brightnessAnimator;
	public static int typeId;
	private ShaderProgram defaultShader;
	
	public ShaderEffect(ResourceManager resourceManager) {
		typeId = id;
		blackAndWhiteShader = resourceManager.getShader("blackAndWhite");
		brightenShader = resourceManager.getShader("brighten");
		blackAndWhiteBrightenShader = resourceManager.getShader("blackAndWhiteBrighten");
	}
	
	@Override
	protected final void onEntityChanged() {
		super.onEntityChanged();
		
		renderer = (Renderable)entity.getComponent(Renderable.typeId);
		bnwAnimator = (ValueFader)entity.getComponent(ValueFader.typeId);
		brightnessAnimator = (BrightnessAnimator)entity.getComponent(BrightnessAnimator.typeId);	
		
		if (renderer == null) {
			throw new MissingComponentException(Renderable.class);
		}
		
		// Both animators are optional. Their arrays are taken once and read live, because each
		// animator updates its own array in place.
		if (bnwAnimator != null) {
			bnwValues = bnwAnimator.getValueArray();
		}
		
		if (brightnessAnimator != null) {
			brightnessValues = brightnessAnimator.getBrightnessValue();
		}
		// The default is whatever shader the renderer has when the entity is assigned.
		defaultShader = renderer.getShader();
	}
	
	@Override
	public final void update(float delta) {
		boolean applyBNW = (bnwAnimator != null && bnwAnimator.isEnabled());
		boolean applyBright = (brightnessAnimator != null && brightnessAnimator.isEnabled());
		
		ShaderProgram previousShader = renderer.getShader();
		// Resetting to the default first means any branch below that does not pick an effect
		// shader leaves the default in place.
		renderer.setShader(defaultShader);
		
		// When both effects are enabled, the combined shader takes both uniforms.
		if (applyBNW && applyBright) {
			renderer.setShader(blackAndWhiteBrightenShader);
			renderer.setUniform(bnwUniformName, bnwValues);
			renderer.setUniform(brightUniformName, brightnessValues);
		} else if (applyBNW) {
			renderer.setShader(blackAndWhiteShader);
			renderer.setUniform(bnwUniformName, bnwValues);
		} else if (applyBright) {
			renderer.setShader(brightenShader);
			renderer.setUniform(brightUniformName, brightnessValues);
		} else if (previousShader != defaultShader) {
			renderer.setShader(defaultShader);
			renderer.removeUniform(bnwUniformName);
			renderer.removeUniform(brightUniformName);
		}
	}
}
