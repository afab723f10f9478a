// Adds uBright to the colour (kept premultiplied: scaled by alpha).
precision mediump float;
uniform sampler2D uTexture;
uniform float uBright;
varying vec2 vTextureCoord;
varying vec4 vColor;

void main() {
    vec4 c = texture2D(uTexture, vTextureCoord) * vColor;
    gl_FragColor = vec4(min(c.rgb + vec3(uBright) * c.a, vec3(c.a)), c.a);
}
