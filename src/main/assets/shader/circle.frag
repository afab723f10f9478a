// Vertex colour inside a circle of radius uRadius (a fraction of the width)
// around uCenter (0..1, top-left origin); uHWRatio is height / width.
precision mediump float;
uniform vec2 uCenter;
uniform float uRadius;
uniform float uHWRatio;
varying vec2 vTextureCoord;
varying vec4 vColor;

void main() {
    vec2 d = vTextureCoord - uCenter;
    d.y *= uHWRatio;
    float inside = step(length(d), uRadius);
    gl_FragColor = vColor * inside;
}
