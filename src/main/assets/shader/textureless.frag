// Solid vertex colour, no texture. The texture coordinate is still read so
// that aTextureCoord stays an active attribute (SpriteBatcher binds it).
precision mediump float;
varying vec2 vTextureCoord;
varying vec4 vColor;

void main() {
    gl_FragColor = vColor * step(-1.0, vTextureCoord.x);
}
