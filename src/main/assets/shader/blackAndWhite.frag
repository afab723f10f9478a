// Fades the texture towards grey by uBNWInterpolation (0 = colour, 1 = grey).
precision mediump float;
uniform sampler2D uTexture;
uniform float uBNWInterpolation;
varying vec2 vTextureCoord;
varying vec4 vColor;

void main() {
    vec4 c = texture2D(uTexture, vTextureCoord) * vColor;
    float grey = dot(c.rgb, vec3(0.299, 0.587, 0.114));
    gl_FragColor = vec4(mix(c.rgb, vec3(grey), uBNWInterpolation), c.a);
}
