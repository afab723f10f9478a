// blackAndWhite and brighten together.
precision mediump float;
uniform sampler2D uTexture;
uniform float uBNWInterpolation;
uniform float uBright;
varying vec2 vTextureCoord;
varying vec4 vColor;

void main() {
    vec4 c = texture2D(uTexture, vTextureCoord) * vColor;
    float grey = dot(c.rgb, vec3(0.299, 0.587, 0.114));
    vec3 rgb = mix(c.rgb, vec3(grey), uBNWInterpolation);
    gl_FragColor = vec4(min(rgb + vec3(uBright) * c.a, vec3(c.a)), c.a);
}
