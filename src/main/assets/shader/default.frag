// Texture times vertex colour.
precision mediump float;
uniform sampler2D uTexture;
varying vec2 vTextureCoord;
varying vec4 vColor;

void main() {
    gl_FragColor = texture2D(uTexture, vTextureCoord) * vColor;
}
