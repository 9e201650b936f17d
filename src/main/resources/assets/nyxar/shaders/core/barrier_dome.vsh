#version 150

in vec3 Position;
in vec2 UV0;
in vec4 Color;

uniform mat4 ModelViewMat;
uniform mat4 ProjMat;

out vec2 texCoord;
out vec3 sphereNormal;
out vec3 viewNormal;
out vec3 viewPos;

void main() {
    vec4 pos = ModelViewMat * vec4(Position, 1.0);
    gl_Position = ProjMat * pos;
    texCoord = UV0;
    // BarrierDomeRenderer packs the sphere's normal into the vertex colour.
    sphereNormal = Color.rgb * 2.0 - 1.0;
    viewNormal = mat3(ModelViewMat) * sphereNormal;
    viewPos = pos.xyz;
}
