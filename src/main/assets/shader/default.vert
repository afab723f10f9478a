// Sprite vertex shader: position through uMVPMatrix, texture coordinates and
// the premultiplied vertex colour passed on.
uniform mat4 uMVPMatrix;
attribute vec2 aPosition;
attribute vec2 aTextureCoord;
attribute vec4 aColor;
varying vec2 vTextureCoord;
varying vec4 vColor;

void main() {
    vTextureCoord = aTextureCoord;
    vColor = aColor;
    gl_Position = uMVPMatrix * vec4(aPosition, 0.0, 1.0);
}
