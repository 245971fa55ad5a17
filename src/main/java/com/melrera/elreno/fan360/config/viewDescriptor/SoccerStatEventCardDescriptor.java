package com.melrera.elreno.fan360.config.viewDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Soccer match card: the scorers of each side under the score.
 */
public class SoccerStatEventCardDescriptor extends StatEventCardDescriptor {

    public List<TeamScoresDescriptor> leftTeamScores = new ArrayList<>();
    public List<TeamScoresDescriptor> rightTeamScores = new ArrayList<>();

    @Override
    public boolean hasValidData() {
        return super.hasValidData() && leftTeamScores != null && rightTeamScores != null;
    }
}
