#version 150

// Darkness zone post effect: darkens the screen towards the edges as a zone is approached, fully inside it.
uniform sampler2D DiffuseSampler;
uniform float Time;
uniform float Intensity;
uniform float Inside;
uniform float NearestDistance;

in vec2 texCoord;

out vec4 fragColor;

void main() {
    vec3 color = texture(DiffuseSampler, texCoord).rgb;
    float edge = smoothstep(0.15, 0.75, length(texCoord - 0.5));
    float pulse = 0.04 * sin(Time * 2.0 + NearestDistance * 0.5);
    float dark = clamp(Intensity * (0.35 + 0.65 * edge) + Inside * 0.4 + pulse * Intensity, 0.0, 0.95);
    float grey = dot(color, vec3(0.299, 0.587, 0.114));
    fragColor = vec4(mix(color, vec3(grey), Inside * 0.6) * (1.0 - dark), 1.0);
}
