#version 150

uniform float Time;
uniform float Radius;
uniform float SpawnProgress;
uniform float DespawnProgress;
uniform float HitX;
uniform float HitY;
uniform float HitZ;
uniform float HitTime;
uniform float HpFraction;
uniform float FlashIntensity;
uniform float IsOwnerView;
uniform vec3 BaseColor;

in vec2 texCoord;
in vec3 sphereNormal;
in vec3 viewNormal;
in vec3 viewPos;

out vec4 fragColor;

void main() {
    // The dome grows from the ground up while it spawns (v is 0 at the top, 1 at the bottom).
    if (1.0 - texCoord.y > SpawnProgress) discard;

    vec3 n = normalize(sphereNormal);
    float rim = pow(1.0 - abs(dot(normalize(viewNormal), normalize(-viewPos))), 3.0);
    float bands = 0.5 + 0.5 * sin(texCoord.y * Radius * 6.0 - Time * 2.0);

    // The last hit lights the side it came from, fading with the flash.
    float hit = 0.0;
    if (HitTime > -100.0) {
        hit = smoothstep(0.75, 1.0, dot(n, normalize(vec3(HitX, HitY, HitZ) + 1e-5))) * FlashIntensity;
    }

    // Reddens as the barrier loses health.
    vec3 color = mix(vec3(1.0, 0.25, 0.2), BaseColor, clamp(HpFraction, 0.0, 1.0));
    color = mix(color, vec3(1.0), hit + FlashIntensity * 0.25);

    float alpha = 0.1 + rim * 0.55 + bands * 0.05 + hit * 0.6 + FlashIntensity * 0.15;
    alpha *= DespawnProgress * (IsOwnerView > 0.5 ? 0.6 : 1.0);
    fragColor = vec4(color, clamp(alpha, 0.0, 1.0));
}
